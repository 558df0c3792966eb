package com.talvetec.util.config;

import com.talvetec.util.net.MutableURL;
import com.talvetec.util.net.Path;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Configuration utilities provides some useful utilities for configuration.
 *
 */
public class ConfigUtils {
    private static final String MANIFEST = "META-INF/MANIFEST.MF";

    public static final String MF_SPECIFICATION_TITLE = "Specification-Title";
    public static final String MF_SPECIFICATION_VERSION = "Specification-Version";
    public static final String MF_SPECIFICATION_VENDOR = "Specification-Vendor";
    public static final String MF_SPECIFICATION_DATE = "Specification-Date";

    public static final String MF_IMPLEMENTATION_TITLE = "Implementation-Title";
    public static final String MF_IMPLEMENTATION_VERSION = "Implementation-Version";
    public static final String MF_IMPLEMENTATION_VENDOR = "Implementation-Vendor";
    public static final String MF_IMPLEMENTATION_DATE = "Implementation-Date";

    public static final String MF_BUNDLE_VENDOR = "Bundle-Vendor";

    /**
     * Used only when the manifest gives no date; formats the connection's last-modified time in
     * the default time zone.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );

    /**
     * Returns a list of products, each product represents an entry in the Java classpath. Each product
     * have a set of properties that can be used to define the product. Properties such as title, vendor,
     * version and date are available if they have been specified in the Java manifest; they are
     * typically contained within the Java archive file which represents the product.
     */
    public static List<Product> getProducts( ClassLoader loader ) {
        try {
            List<Product> products = new ArrayList<Product>();
            // One URL per classpath entry that carries a manifest; entries that yield no product
            // are skipped.
            for( Enumeration<URL> resources = loader.getResources( MANIFEST ); resources.hasMoreElements(); ) {
                URL url = resources.nextElement();
                Product product = getProduct( url );
                if( product != null ) {
                    products.add( product );
                }
            }
            return products;
        } catch( IOException exception ) {
            // I/O failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException( exception );
        }
    }

    /**
     * Returns a product that is associated with the supplied type.
     */
    public static Product getProduct( Class<?> type ) {
        // Null when the type was not loaded from a JAR, and getProduct then returns null.
        URL manifestUrl = getManifestUrl( type );
        return getProduct( manifestUrl );
    }

    /**
     * Returns a product that is associated with the supplied manifest URL.
     */
    public static Product getProduct( URL url ) {

        // Invalid URL, no product
        if( url == null ) {
            return null;
        }

        try {

            // Open connection and obtain manifest attributes
            URLConnection connection = url.openConnection();
            // Only the main section is read; per-entry attributes are ignored. getManifest closes
            // the stream.
            Attributes attributes = getManifest( connection.getInputStream() ).getMainAttributes();

            // Get archive file name
            String file = null;
            if( connection instanceof JarURLConnection ) {
                // For jar: URLs the file name comes from the archive's own URL, not from the
                // manifest entry inside it.
                Path path = new MutableURL( ( (JarURLConnection) connection ).getJarFileURL() ).getPath();
                file = path.getLast();
            } else {
                // Cuts off the trailing META-INF/MANIFEST.MF, e.g.
                // /app/classes/META-INF/MANIFEST.MF gives /app/classes/; the URL must end with
                // that name.
                file = url.getFile().substring( 0, url.getFile().length() - MANIFEST.length() );
            }

            // Get product title
            String title = attributes.getValue( MF_SPECIFICATION_TITLE );
            if( title == null ) {
                title = attributes.getValue( MF_IMPLEMENTATION_TITLE );
            }
            // Title falls back from the specification title to the implementation title, then to
            // the file name.
            if( title == null ) {
                title = file;
            }

            // Product title must be specified
            if( title == null ) {
                return null;
            }

            Product product = new Product();
            product.setTitle( title );

            // Get product vendor
            String vendor = attributes.getValue( MF_SPECIFICATION_VENDOR );
            if( vendor == null ) {
                vendor = attributes.getValue( MF_IMPLEMENTATION_VENDOR );
            }
            if( vendor == null ) {
                vendor = attributes.getValue( MF_BUNDLE_VENDOR );
            }
            product.setVendor( vendor );

            // Get product version
            String version = attributes.getValue( MF_SPECIFICATION_VERSION );
            if( version == null ) {
                version = attributes.getValue( MF_IMPLEMENTATION_VERSION );
            }
            product.setVersion( version );

            // Get product date
            String date = attributes.getValue( MF_SPECIFICATION_DATE );
            if( date == null ) {
                date = attributes.getValue( MF_IMPLEMENTATION_DATE );
            }
            if( date == null ) {
                // getLastModified() returns 0 when the time is unknown, which formats as the epoch
                // in the local time zone.
                synchronized( DATE_FORMAT ) {
                    date = DATE_FORMAT.format( new Date( connection.getLastModified() ) );
                }
            }
            product.setDate( date );
            // Stores the manifest URL itself, not the archive URL.
            product.setManifest( url );
            product.setFile( file );
            return product;

        } catch( IOException exception ) {
            throw new RuntimeException( exception );
        }
    }

    /**
     * Returns the Java manifest at the root of the specified class loader.
     */
    public static Manifest getManifest( ClassLoader loader ) {
        try {
            URL manifestUrl = getManifestUrl( loader );
            // The loader root must lie inside a JAR; otherwise getManifestUrl returns null and so
            // does this.
            if( manifestUrl == null ) {
                return null;
            }
            return getManifest( manifestUrl.openStream() );
        } catch( IOException exception ) {
            throw new RuntimeException( exception );
        }
    }

    /**
     * Returns the location of the Java manifest at the root of the specified class loader.
     */
    public static URL getManifestUrl( ClassLoader loader ) {
        // Resolves the loader's root resource "." and derives the manifest location from it.
        return getManifestUrl( loader.getResource( "." ) );
    }

    /**
     * Returns the location of the Java manifest in the same JAR archive as that in which the specified type
     * resides.
     */
    public static URL getManifestUrl( Class<?> type ) {
        // An empty name resolves to the type's package directory, whose URL carries the jar:
        // prefix when the class is packed in a JAR.
        return getManifestUrl( type.getResource( "" ) );
    }

    /**
     * Returns the location of the Java manifest in the same JAR archive as that of the specified location.
     */
    public static URL getManifestUrl( URL url ) {

        // No URL, no location
        if( url == null ) {
            return null;
        }

        // URL must point a JAR archive
        String classPath = url.toExternalForm();
        // Matches "jar:" anywhere in the URL; file and other plain URLs give null.
        if( classPath.contains( "jar:" ) ) {
            // Cuts after the last "!/" separator, so the innermost archive is used, e.g.
            // jar:file:/a.jar!/com/x/ becomes jar:file:/a.jar!/META-INF/MANIFEST.MF.
            String manifestPath = classPath.substring( 0, classPath.lastIndexOf( "!/" ) + 2 ) + MANIFEST;
            try {
                // MalformedURLException is an IOException, so a bad path is rethrown unchecked.
                return new URL( url, manifestPath );
            } catch( IOException exception ) {
                throw new RuntimeException( exception );
            }
        }

        return null;
    }

    /**
     * Returns the specified input stream as a Java manifest.
     */
    public static Manifest getManifest( InputStream inputStream ) {
        try {
            return new Manifest( inputStream );
        } catch( Exception exception ) {
            throw new RuntimeException( exception );
        } finally {
            // The stream is always closed here, so callers must not reuse it; errors while closing
            // are ignored.
            if( inputStream != null ) {
                try {
                    inputStream.close();
                } catch( IOException exception ) {
                    // ignore
                }
            }
        }
    }
}
