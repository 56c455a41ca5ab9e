/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package com.mivorio.dev672710.app688121;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
