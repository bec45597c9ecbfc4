// Stand-in for the edmodo cropper fork's CropperMode (com.edmodo.cropper.util): free crop, or crop to a ratio.
package com.edmodo.cropper.util;

public enum CropperMode {
	Custom, Ratio, Fixed
}
