/*
 * Enumerates three modes, CamFiles, CamDls and Print, with no extra state.
 */
package unnamed;

public enum CameraMode {
    CamFiles, CamDls, Print;
}
