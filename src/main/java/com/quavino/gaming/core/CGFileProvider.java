/*
 * Inherits all FileProvider behavior unchanged, under its own class name.
 */
package com.quavino.gaming.core;

import androidx.core.content.FileProvider;

public class CGFileProvider extends FileProvider {
}
