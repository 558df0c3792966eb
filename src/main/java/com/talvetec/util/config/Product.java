/*
 * Carries the title, vendor, version, date, manifest URL and file of one classpath entry as a
 * mutable bean with one getter and setter per field; nothing is validated or defaulted, so each
 * field stays null until its setter is called.
 */
package com.talvetec.util.config;

import java.net.URL;

/**
 * A product of the Java classpath, as described by its Java manifest.
 *
 * @see ConfigUtils
 */
public class Product {
    private String title;
    private String vendor;
    private String version;
    /**
     * Held as text and never parsed or checked here.
     */
    private String date;
    private URL manifest;
    private String file;

    public String getTitle() {
        return title;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor( String vendor ) {
        this.vendor = vendor;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion( String version ) {
        this.version = version;
    }

    public String getDate() {
        return date;
    }

    public void setDate( String date ) {
        this.date = date;
    }

    public URL getManifest() {
        return manifest;
    }

    public void setManifest( URL manifest ) {
        this.manifest = manifest;
    }

    public String getFile() {
        return file;
    }

    public void setFile( String file ) {
        this.file = file;
    }
}
