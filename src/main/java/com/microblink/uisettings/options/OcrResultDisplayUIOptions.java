package com.microblink.uisettings.options;

/**
 * Options that set what the OCR progress feedback shows.
 */
public interface OcrResultDisplayUIOptions {

    void setOcrResultDisplayMode(OcrResultDisplayMode ocrResultDisplayMode);
}
