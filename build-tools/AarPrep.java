// Build helper run by Maven (exec-maven-plugin, JDK single-file source launch); needs only the JDK and aapt.
//  1. unpacks every AAR dependency, in Maven's resolution order, into <work>/unpacked/NN-<name>/
//  2. expands each AAR's classes.jar and libs/*.jar into target/classes (compile scope)
//     or target/test-classes (test-only AARs such as androidx.test:monitor)
//  3. runs aapt once over the app's res and every AAR's res (the app's first): R.java for the app,
//     the extra packages and each AAR package with a non-empty R.txt, and the resources apk Robolectric loads.
// Arguments are key=value; list values are separated by ':'.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
  static final Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    Path work = Paths.get(req("work"));
    List<Path> mainAars = aarsIn(req("mainAars"));
    List<Path> testAars = aarsIn(req("allAars"));
    testAars.removeAll(mainAars);

    Path unpacked = work.resolve("unpacked");
    deleteTree(unpacked);
    List<String> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
    for (String r : list("res")) if (nonEmpty(Paths.get(r))) resDirs.add(r);
    for (String a : list("assets")) if (nonEmpty(Paths.get(a))) assetDirs.add(a);
    LinkedHashSet<String> packages = new LinkedHashSet<>(list("extraPackages"));
    int n = 0;
    for (Path aar : mainAars) {
      Path dir = unpack(unpacked, ++n, aar);
      expandJars(dir, Paths.get(req("classes")));
      if (nonEmpty(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
      if (nonEmpty(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets").toString());
      Path rTxt = dir.resolve("R.txt");
      if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
    }
    for (Path aar : testAars) expandJars(unpack(unpacked, ++n, aar), Paths.get(req("testClasses")));

    Path manifest = Paths.get(req("manifest"));
    packages.remove(manifestPackage(manifest));
    Path gen = Paths.get(req("gen")), apk = Paths.get(req("apk"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", req("androidJar"), "-J", gen.toString(), "-F", apk.toString()));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    for (String a : assetDirs) { cmd.add("-A"); cmd.add(a); }
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    Files.write(work.resolve("aapt-command.txt"), List.of(String.join(" ", cmd)));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    Files.writeString(work.resolve("aapt-output.txt"), out);
    if (rc != 0) {
      System.err.println(out);
      throw new IllegalStateException("aapt failed (exit " + rc + "); command in " + work.resolve("aapt-command.txt"));
    }
    System.out.println("[AarPrep] " + mainAars.size() + " AARs + " + testAars.size() + " test AARs; R for "
        + manifestPackage(manifest) + " and " + packages.size() + " more packages");
  }

  static Path unpack(Path unpacked, int n, Path aar) throws IOException {
    Path dir = unpacked.resolve(String.format("%02d-%s", n, aar.getFileName().toString().replaceFirst("\\.aar$", "")));
    unzip(aar, dir, false);
    return dir;
  }

  static String req(String k) {
    String v = opt.get(k);
    if (v == null) throw new IllegalArgumentException("missing argument " + k + "=");
    return v;
  }

  static List<String> list(String k) {
    List<String> r = new ArrayList<>();
    for (String s : opt.getOrDefault(k, "").split("[:,\\s]+")) if (!s.isEmpty()) r.add(s);
    return r;
  }

  /** The .aar entries of a class-path file written by dependency:build-classpath, in its order. */
  static List<Path> aarsIn(String file) throws IOException {
    List<Path> r = new ArrayList<>();
    for (String s : Files.readString(Paths.get(file)).trim().split(File.pathSeparator))
      if (s.endsWith(".aar")) r.add(Paths.get(s));
    return r;
  }

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (!m.find()) throw new IllegalStateException("no package attribute in " + manifest);
    return m.group(1);
  }

  static boolean nonEmpty(Path d) throws IOException {
    if (!Files.isDirectory(d)) return false;
    try (var s = Files.walk(d)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void expandJars(Path aarDir, Path into) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    Path libs = aarDir.resolve("libs");
    if (Files.isDirectory(libs)) try (var s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    for (Path j : jars) unzip(j, into, true);
  }

  static void unzip(Path zip, Path dest, boolean classesOnly) throws IOException {
    Files.createDirectories(dest);
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String name = e.getName();
        if (classesOnly && (name.startsWith("META-INF/") || name.equals("module-info.class"))) continue;
        Path out = dest.resolve(name).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad entry " + name + " in " + zip);
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (var s = Files.walk(d)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
  }
}
