/* Stand-in for the native iconv library that ZBar loads (System.loadLibrary("iconv") in CameraActivity).
   Here the barcode decoding is done in Java (stubs/zbar), so the library only has to exist. */
