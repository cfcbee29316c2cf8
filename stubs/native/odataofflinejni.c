/*
 * Stands in for the offline OData engine's native library "odataofflinejni". OfflineStore loads it
 * with System.loadLibrary in its static block; the engine itself is the Java stand-in in
 * stubs/com/sap/smp/client/odata/offline/lodata, which talks OData to the stand-in server, so this
 * library exports no JNI methods.
 */
const char *odataofflinejni_version(void) {
    return "stand-in";
}
