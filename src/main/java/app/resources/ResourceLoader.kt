/*
 * Opens a classpath resource as a stream, or returns null when the resource is not found.
 */
package app.resources

import java.io.InputStream

object ResourceLoader {

    fun openResource(path: String): InputStream? {
        val loader = ResourceLoader::class.java.classLoader
        // With no class loader for this class, the system loader is used instead.
        if (loader == null) {
            return ClassLoader.getSystemResourceAsStream(path)
        }
        val url = loader.getResource(path)
        if (url != null) {
            // Caching is turned off before the stream is opened, so the connection does not reuse
            // a cached copy.
            val connection = url.openConnection().apply { useCaches = false }
            return connection.getInputStream()
        }
        return null
    }
}
