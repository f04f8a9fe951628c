/*
 * Stand-in for com.download.library.DownloadingListener of the Justson Downloader library, which no
 * registry serves. The project's task class (a_2) only declares a field of this type and nothing
 * calls it, so it has no members.
 */
package com.download.library;

public interface DownloadingListener {
}
