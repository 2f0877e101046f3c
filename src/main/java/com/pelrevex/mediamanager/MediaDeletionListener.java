/*
 * Progress callbacks for a batch delete: the start, the success or failure of each file, and the
 * overall outcome.
 */
package com.pelrevex.mediamanager;

import com.quarato.tools.GpFileItem;

public interface MediaDeletionListener {
  void started();
  void singleCompleted(GpFileItem fileItem);
  void singleFailed(GpFileItem fileItem);
  void completed();
  void aborted();
  void failed();
}
