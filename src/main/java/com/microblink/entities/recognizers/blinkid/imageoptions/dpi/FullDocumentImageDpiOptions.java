package com.microblink.entities.recognizers.blinkid.imageoptions.dpi;

/**
 * DPI of the returned full document image.
 */
public interface FullDocumentImageDpiOptions {

    void setFullDocumentImageDpi(int dpi);

    int getFullDocumentImageDpi();
}
