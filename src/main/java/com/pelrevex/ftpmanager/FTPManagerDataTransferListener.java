/*
 * Callbacks an FTP transfer reports through: its start, the byte count of each chunk, and the
 * completed, aborted or failed outcomes.
 */
package com.pelrevex.ftpmanager;

public interface FTPManagerDataTransferListener {
  void started();
  void transferred(int length);
  void completed();
  void aborted();
  void failed();

}
