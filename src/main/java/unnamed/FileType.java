/*
 * Kind of listing entry; eNULL when the permission prefix is unrecognized.
 */
package unnamed;

public enum  FileType {
    eNULL,
    eFILE,
    eDIR
}
