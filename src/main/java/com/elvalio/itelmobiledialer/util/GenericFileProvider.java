/*
 * Subclasses FileProvider without changes, so it behaves exactly as FileProvider.
 */
package com.elvalio.itelmobiledialer.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
