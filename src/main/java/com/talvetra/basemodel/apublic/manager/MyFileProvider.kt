/*
 * Subclass of AndroidX FileProvider that adds no behavior of its own.
 */
package com.talvetra.basemodel.apublic.manager

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider() {
}
