/*
 * Progress callbacks for downloads: the start of each file with its size, running byte progress,
 * each finished local file, and the overall outcome.
 */
package com.pelrevex.mediamanager;

import java.io.File;

public interface MediaDownloadListener {
  void started(String fileName, long fileSize);
  void transferred(long transferredLength, long fileSize);
  void singleCompleted(File file);
  void completed();
  void aborted();
  void failed();
}
