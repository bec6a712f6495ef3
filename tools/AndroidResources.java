// Android resource step of the Maven build (no Android SDK, no Gradle, no aapt2).
//
// Run by exec-maven-plugin in generate-sources as a single-file Java program:
//   java tools/AndroidResources.java <basedir> <builddir> <main-aar-list> <test-aar-list>
// The two list files are written by maven-dependency-plugin:build-classpath
// (includeTypes=aar) and hold the AAR paths, separated by the path separator, in the
// pom's dependency order (which is also the resource priority order after the app).
//
// What it does:
//  1. each AAR's classes.jar and libs/*.jar are unpacked into target/classes
//     (test-scoped AARs into target/test-classes), so javac and surefire see them;
//  2. each AAR's res/, assets/, AndroidManifest.xml and R.txt go to target/aars/<name>/,
//     values XML sanitized for aapt 1 (see sanitizeValues);
//  3. a merged-enough manifest (app manifest + the libraries' permissions and
//     <application> children, ${applicationId} replaced) goes to target/android/;
//  4. Debian's aapt (aapt 1) compiles app + library resources against
//     framework-res.apk (API 29) into target/android/resources.ap_ and writes R.java for
//     the app package and for every library package (--extra-packages) to
//     target/generated-sources/aapt, except the packages in android.noRPackages
//     (androidx.cardview: its R class is kept by hand in src/main/java, and the
//     resource table is given exactly its ids through a generated public.xml; see pinIds);
//  5. target/test-classes/com/android/tools/test_config.properties tells Robolectric
//     where the resource apk, the manifest and the assets are.
// Steps 4-5 are skipped when no input changed since the last run (target/android/inputs.stamp).
//
// System properties: aapt.executable (default aapt),
// aapt.framework (default /usr/share/android-framework-res/framework-res.apk),
// android.noRPackages (comma separated, default androidx.cardview),
// android.extraPackages (comma separated: more packages that get an R class with the app's ids).

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  public static void main(String[] args) throws Exception {
    if (args.length != 4) {
      throw new IllegalArgumentException("usage: <basedir> <builddir> <main-aar-list> <test-aar-list>");
    }
    Path base = Paths.get(args[0]).toAbsolutePath().normalize();
    Path target = Paths.get(args[1]).toAbsolutePath().normalize();
    List<Path> mainAars = readList(Paths.get(args[2]));
    List<Path> testAars = readList(Paths.get(args[3]));
    String aapt = System.getProperty("aapt.executable", "aapt");
    Path framework = Paths.get(System.getProperty("aapt.framework",
        "/usr/share/android-framework-res/framework-res.apk"));
    Set<String> noR = new HashSet<>(Arrays.asList(
        System.getProperty("android.noRPackages", "androidx.cardview").split("\\s*,\\s*")));

    if (!Files.isRegularFile(framework)) {
      fail(framework + " not found: apt-get install -y aapt android-framework-res");
    }

    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Path aarsDir = target.resolve("aars"), android = target.resolve("android");
    Path gen = target.resolve("generated-sources/aapt");
    Files.createDirectories(android);

    // 1 + 2: unpack
    List<Path> libDirs = new ArrayList<>();
    Set<String> names = new HashSet<>();
    for (Path aar : mainAars) {
      libDirs.add(unpack(aar, aarsDir, classes, names));
    }
    for (Path aar : testAars) {
      // Test AARs only add classes; their resources and manifests are not merged.
      unpack(aar, target.resolve("test-aars"), testClasses, names);
    }

    // 3: manifest
    Path appManifest = base.resolve("src/main/AndroidManifest.xml");
    Document manifest = parse(appManifest);
    String appPackage = manifest.getDocumentElement().getAttribute("package");
    List<String> extraPackages = new ArrayList<>();
    for (String pkg : System.getProperty("android.extraPackages", "").split("\\s*,\\s*")) {
      // Splitting the empty default gives one empty string, which is skipped here.
      if (!pkg.isEmpty()) extraPackages.add(pkg);   // app code packages that use the app's resources
    }
    List<Path> resDirs = new ArrayList<>();
    Path appRes = base.resolve("src/main/res");
    if (Files.isDirectory(appRes)) resDirs.add(appRes);
    for (Path lib : libDirs) {
      Path libManifest = lib.resolve("AndroidManifest.xml");
      Path res = lib.resolve("res");
      // A res folder counts only if it holds at least one file.
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      if (hasRes) resDirs.add(res);
      if (!Files.isRegularFile(libManifest)) continue;
      Document libDoc = parse(libManifest);
      String pkg = libDoc.getDocumentElement().getAttribute("package");
      mergeInto(manifest, libDoc);
      Path rTxt = lib.resolve("R.txt");
      boolean hasSymbols = Files.isRegularFile(rTxt) && Files.size(rTxt) > 0;
      // A library gets an R class only with resources or symbols, a package name other than the
      // app's, and no listing in noR. A package already listed is not added twice.
      if ((hasRes || hasSymbols) && !pkg.isEmpty() && !pkg.equals(appPackage)
          && !noR.contains(pkg) && !extraPackages.contains(pkg)) {
        extraPackages.add(pkg);
      }
    }
    Path mergedManifest = android.resolve("AndroidManifest.xml");
    write(manifest, mergedManifest, appPackage);

    // Nothing changed since the last run? Then keep R.java files (and so javac's work).
    Path apk = android.resolve("resources.ap_");
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Path stampFile = android.resolve("inputs.stamp");
    // extraPackages is part of the stamp, so a changed android.extraPackages forces a rerun.
    String inputs = fingerprint(base, args, framework, libDirs, aapt, noR) + extraPackages;
    if (Files.isRegularFile(apk) && Files.isRegularFile(cfg) && Files.isDirectory(gen)
        && Files.isRegularFile(stampFile) && Files.readString(stampFile).equals(inputs)) {
      System.out.println("[android-resources] up to date");
      return;
    }
    // Removed before any work, so a run that fails halfway is never taken as up to date next time.
    Files.deleteIfExists(stampFile);
    try {
      // Only checks that the executable can be started; an IOException means it is missing.
      new ProcessBuilder(aapt, "version").redirectErrorStream(true).start().waitFor();
    } catch (IOException e) {
      fail("cannot run '" + aapt + "': apt-get install -y aapt android-framework-res");
    }

    // 4: aapt
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> common = new ArrayList<>(List.of(aapt, "package", "-f", "--no-crunch",
        "--auto-add-overlay", "-M", mergedManifest.toString(), "-I", framework.toString()));
    Path typePins = pinIds(aapt, common, base, appRes, resDirs, noR, android);
    List<String> cmd = new ArrayList<>(common);
    // Inserted right after "package". Without it R.java files land flat in -J instead of in
    // package folders.
    cmd.add(2, "-m");
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // The app's res comes first and then the libraries in pom order, and aapt 1 takes the first
    // match from left to right. The pins folder holds only values/public.xml, so its place among
    // the -S folders does not matter.
    if (typePins != null) { cmd.add("-S"); cmd.add(typePins.toString()); }
    // assets: app's src/main/assets wins over the libraries' assets/
    Path assets = base.resolve("src/main/assets");
    List<Path> assetDirs = new ArrayList<>();
    if (Files.isDirectory(assets)) assetDirs.add(assets);
    for (Path lib : libDirs) if (Files.isDirectory(lib.resolve("assets"))) assetDirs.add(lib.resolve("assets"));
    Path mergedAssets = android.resolve("assets");   // Robolectric wants a directory, even empty
    deleteTree(mergedAssets);
    Files.createDirectories(mergedAssets);
    // Copies run from the last folder to the first, and later copies replace files of the same
    // path. The app's assets therefore win over every library, and an earlier library wins over a
    // later one. This matches the priority order of the AAR list.
    for (int i = assetDirs.size() - 1; i >= 0; i--) copyTree(assetDirs.get(i), mergedAssets);
    if (hasFiles(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
    if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
    cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
    Files.writeString(android.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
    System.out.println("[android-resources] " + mainAars.size() + " AARs, " + resDirs.size()
        + " res dirs, R for " + appPackage + " + " + extraPackages.size() + " library packages");
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    Files.writeString(android.resolve("aapt-output.txt"), out);
    if (rc != 0) {
      System.out.println(out);
      if (out.contains("First type is not attr")) {
        System.out.println("(aapt 1 needs attr as type 0x01 or every type pinned; see pinIds)");
      }
      fail("aapt failed (exit " + rc + "); command in " + android.resolve("aapt-command.txt"));
    }
    // aapt 1 writes a full R (with long javadoc) for every package; drop the comments: ~5x less to parse
    try (Stream<Path> s = Files.walk(gen)) {
      // Collected before rewriting so files are not changed while the walk is open.
      for (Path r : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
        Files.writeString(r, stripComments(Files.readString(r)));
      }
    }

    // 5: Robolectric's build-system properties (read by org.robolectric.internal.DefaultManifestFactory)
    Map<String, String> props = new TreeMap<>();
    props.put("android_merged_manifest", mergedManifest.toString());
    props.put("android_resource_apk", apk.toString());
    props.put("android_merged_assets", mergedAssets.toString());
    props.put("android_custom_package", appPackage);
    StringBuilder text = new StringBuilder("# written by tools/AndroidResources.java\n");
    for (Map.Entry<String, String> e : props.entrySet()) {
      // Backslashes are doubled because the properties format treats them as escapes.
      text.append(e.getKey()).append('=').append(e.getValue().replace("\\", "\\\\")).append('\n');
    }
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, text.toString());
    Files.writeString(stampFile, inputs);
  }

  /** Everything the outputs depend on, as text (paths, sizes, times); compared with the last run's. */
  static String fingerprint(Path base, String[] args, Path framework, List<Path> libDirs, String aapt,
      Set<String> noR) throws IOException {
    // Includes UNPACK_VERSION, the arguments, the aapt command and the sorted noR list. Any change
    // to these, or to this script's own file, invalidates the stamp.
    StringBuilder sb = new StringBuilder("v" + UNPACK_VERSION + " " + String.join(" ", args) + " " + aapt
        + " " + new TreeSet<>(noR) + "\n");
    List<Path> files = new ArrayList<>(List.of(framework, base.resolve("src/main/AndroidManifest.xml"),
        base.resolve("tools/AndroidResources.java"), Paths.get(args[2]), Paths.get(args[3])));
    for (Path d : List.of(base.resolve("src/main/res"), base.resolve("src/main/assets"))) {
      if (Files.isDirectory(d)) {
        try (Stream<Path> s = Files.walk(d)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
      }
    }
    // A library's .unpacked stamp changes whenever it is unpacked again.
    for (Path lib : libDirs) files.add(lib.resolve(".unpacked"));
    for (String pkg : new TreeSet<>(noR)) files.add(base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java"));
    for (Path f : files) {
      // Missing files are left out rather than failing, so adding one later also changes the
      // fingerprint.
      if (Files.exists(f)) {
        sb.append(f).append(' ').append(Files.size(f)).append(' ')
            .append(Files.getLastModifiedTime(f).toMillis()).append('\n');
      }
    }
    return sb.toString();
  }

  /** Removes /* *\/ and // comments from generated Java (R.java has no comment-like strings). */
  static String stripComments(String src) {
    // Capacity guess based on the output being about a fifth of the input.
    StringBuilder out = new StringBuilder(src.length() / 4);
    int i = 0, n = src.length();
    while (i < n) {
      char c = src.charAt(i);
      if (c == '/' && i + 1 < n && src.charAt(i + 1) == '*') {
        int end = src.indexOf("*/", i + 2);
        i = end < 0 ? n : end + 2;
      } else if (c == '/' && i + 1 < n && src.charAt(i + 1) == '/') {
        int end = src.indexOf('\n', i);
        // Stops at the newline so it is kept and the line structure survives.
        i = end < 0 ? n : end;
      } else {
        out.append(c);
        i++;
      }
    }
    // Removes the whitespace-only lines left where comments stood.
    return out.toString().replaceAll("(?m)^[ \t]*\n", "");
  }

  /**
   * Resource ids fixed in advance: the hand-kept R.java of each android.noRPackages package
   * (src/main/java/<package>/R.java; every int field outside styleable) plus any <public>
   * lines in src/main/res/values*.xml. Returns a folder with a generated values/public.xml
   * for aapt, or null when nothing is pinned.
   *
   * aapt 1 aborts with "First type is not attr!" unless attr is type 0x01 or type 0x01 is
   * empty. Ids numbered by aapt2 have attr at 0x7f04xxxx, so then one resource of every
   * other type gets pinned too (entry 0 of a free type id: 2, 3, 5, ... in alphabetical type
   * order), which leaves 0x01 empty. Types and real resource names (R.java turns '.' into
   * '_') come from a probe run of aapt without any pins.
   */
  static Path pinIds(String aapt, List<String> common, Path base, Path appRes, List<Path> resDirs,
      Set<String> noR, Path android) throws Exception {
    Path pinsDir = android.resolve("pins");
    deleteTree(pinsDir);
    // type -> (R field name -> id) from the hand-kept R classes
    Map<String, Map<String, Integer>> handIds = new TreeMap<>();
    java.util.regex.Pattern cls = java.util.regex.Pattern.compile("\\bclass\\s+(\\w+)\\s*\\{");
    java.util.regex.Pattern fld = java.util.regex.Pattern.compile(
        "\\bint\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    for (String pkg : noR) {
      Path r = base.resolve("src/main/java/" + pkg.replace('.', '/') + "/R.java");
      if (pkg.isEmpty() || !Files.isRegularFile(r)) continue;
      String type = null;
      for (String line : stripComments(Files.readString(r)).split("\n")) {
        java.util.regex.Matcher c = cls.matcher(line);
        // Each nested class names a resource type; the outer R class itself is skipped.
        if (c.find() && !c.group(1).equals("R")) type = c.group(1);
        java.util.regex.Matcher f = fld.matcher(line);
        // styleable ints are indices into attribute arrays, not resource ids, so they are never
        // pinned.
        if (type != null && !type.equals("styleable") && f.find()) {
          handIds.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.decode(f.group(2)));
        }
      }
    }
    // <public type=".." name=".." id=".."/> already in the app's res (kept; their types count as pinned)
    Map<String, Integer> pinnedTypes = new TreeMap<>();
    Set<String> appPublic = new HashSet<>();
    java.util.regex.Pattern pub = java.util.regex.Pattern.compile("<public\\b[^>]*/>");
    java.util.regex.Pattern at = java.util.regex.Pattern.compile("\\b(type|name|id)=\"([^\"]*)\"");
    List<Path> appValues = new ArrayList<>();
    if (Files.isDirectory(appRes)) {
      try (Stream<Path> st = Files.walk(appRes)) {
        st.filter(p -> p.getParent().getFileName().toString().startsWith("values")
            && p.toString().endsWith(".xml")).forEach(appValues::add);
      }
    }
    for (Path f : appValues) {
      java.util.regex.Matcher m = pub.matcher(Files.readString(f));
      while (m.find()) {
        Map<String, String> a = new HashMap<>();
        java.util.regex.Matcher am = at.matcher(m.group());
        while (am.find()) a.put(am.group(1), am.group(2));
        if (a.containsKey("type") && a.containsKey("id")) {
          // The type byte is the third byte of the id, e.g. 0x7f040003 gives 0x04.
          pinnedTypes.put(a.get("type"), (Integer.decode(a.get("id")) >> 16) & 0xff);
          appPublic.add(a.get("type") + "/" + a.get("name"));
        }
      }
    }
    for (Map.Entry<String, Map<String, Integer>> t : handIds.entrySet()) {
      // All ids of one type are expected to share a type byte; the last id read decides.
      for (int id : t.getValue().values()) pinnedTypes.put(t.getKey(), (id >> 16) & 0xff);
    }
    // Nothing to do when no hand-kept R exists and attr is either unpinned or already pinned to
    // type 0x01.
    if (handIds.isEmpty() && pinnedTypes.getOrDefault("attr", 1) == 1) return null;

    // probe: the same resources without any <public> line, to learn types and real names
    Path probe = android.resolve("probe");
    deleteTree(probe);
    List<String> probeCmd = new ArrayList<>(common);
    for (Path r : resDirs) {
      Path dir = r;
      if (r.equals(appRes)) {
        dir = probe.resolve("app-res");
        copyTree(appRes, dir);
        for (Path f : appValues) {
          Path c = dir.resolve(appRes.relativize(f).toString());
          // The probe copy drops all <public> lines so aapt numbers freely and the dump shows
          // every type.
          Files.writeString(c, Files.readString(c).replaceAll("<public\\b[^>]*/>", ""));
        }
      }
      probeCmd.add("-S");
      probeCmd.add(dir.toString());
    }
    probeCmd.addAll(List.of("-F", probe.resolve("probe.ap_").toString()));
    run(probeCmd, probe.resolve("aapt-output.txt"));
    Path dump = probe.resolve("dump.txt");
    run(List.of(aapt, "dump", "resources", probe.resolve("probe.ap_").toString()), dump);
    Map<String, String> firstName = new TreeMap<>();               // type -> a resource of it
    Map<String, String> realName = new HashMap<>();                // "type/R_name" -> "type/real.name"
    java.util.regex.Pattern spec = java.util.regex.Pattern.compile(
        "spec resource 0x7f[0-9a-f]{6} [^:]+:([^/]+)/(.+): flags=");
    try (BufferedReader r = Files.newBufferedReader(dump)) {
      for (String line; (line = r.readLine()) != null; ) {
        java.util.regex.Matcher m = spec.matcher(line);
        if (!m.find()) continue;
        // Keeps the first resource of each type in dump order; any one entry is enough to pin the
        // type.
        firstName.putIfAbsent(m.group(1), m.group(2));
        // Maps the R field form back to the real name, e.g. "style/Base_Card" to
        // "style/Base.Card"; '.', ':' and '-' all become '_'.
        realName.put(m.group(1) + "/" + m.group(2).replaceAll("[.:-]", "_"), m.group(2));
      }
    }

    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<!-- generated by tools/AndroidResources.java -->\n<resources>\n");
    for (Map.Entry<String, Map<String, Integer>> t : handIds.entrySet()) {
      for (Map.Entry<String, Integer> f : t.getValue().entrySet()) {
        String name = realName.get(t.getKey() + "/" + f.getKey());
        if (name == null) fail("R.java of " + noR + " has " + t.getKey() + "/" + f.getKey()
            + ", which no resource folder defines");
        // The app's own public.xml already pins this resource; a second line for it would be a
        // duplicate.
        if (appPublic.contains(t.getKey() + "/" + name)) continue;
        xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n",
            t.getKey(), name, f.getValue()));
      }
    }
    // Type 0x01 stays reserved and empty, and every type not yet pinned gets the next free id in
    // alphabetical order. With attr pinned at 0x04 and anim, bool and color unpinned, they get
    // 0x7f020000, 0x7f030000 and 0x7f050000.
    Set<Integer> used = new HashSet<>(pinnedTypes.values());
    used.add(1);
    int next = 2;
    for (Map.Entry<String, String> t : firstName.entrySet()) {
      if (pinnedTypes.containsKey(t.getKey())) continue;
      while (used.contains(next)) next++;
      used.add(next);
      xml.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\" />%n",
          t.getKey(), t.getValue(), next));
    }
    xml.append("</resources>\n");
    Files.createDirectories(pinsDir.resolve("values"));
    Files.writeString(pinsDir.resolve("values/public.xml"), xml.toString());
    return pinsDir;
  }

  static void run(List<String> cmd, Path log) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.out.println(Files.readString(log));
      fail(String.join(" ", cmd) + " failed (exit " + rc + ")");
    }
  }

  /** Unpacks one AAR; returns its folder under dir. Skips work when the stamp matches. */
  static Path unpack(Path aar, Path dir, Path classesDir, Set<String> names) throws IOException {
    String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    String unique = name;
    // Main and test AARs share one name set, so the same file name becomes foo, foo_2, foo_3 and
    // no folder is reused.
    for (int i = 2; !names.add(unique); i++) unique = name + "_" + i;
    Path out = dir.resolve(unique);
    Path stamp = out.resolve(".unpacked");
    // classesDir is part of the key, so an AAR moving between main and test scope is unpacked
    // again.
    String key = "v" + UNPACK_VERSION + " " + aar.toAbsolutePath() + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis()
        + " -> " + classesDir;
    Path listing = out.resolve(".classes");
    if (Files.isRegularFile(stamp) && Files.readString(stamp).equals(key) && Files.isRegularFile(listing)
        && Files.readAllLines(listing).stream().allMatch(c -> Files.exists(classesDir.resolve(c)))) {
      return out;   // unchanged, and its classes are still in target/classes
    }
    // Only the AAR folder is cleared; classes extracted earlier into classesDir stay.
    deleteTree(out);
    Files.createDirectories(out);
    List<String> extracted = new ArrayList<>();
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.startsWith("res/values") && n.endsWith(".xml")) {
          String xml = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
          copy(new ByteArrayInputStream(sanitizeValues(xml).getBytes(StandardCharsets.UTF_8)), safe(out, n));
        } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
          copy(zip.getInputStream(e), safe(out, n));
        } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
              String cn = c.getName();
              // These entries describe a jar as a whole, not its classes. Several jars would also
              // overwrite each other's META-INF/MANIFEST.MF.
              if (c.isDirectory() || skipClassEntry(cn)) continue;
              // ZipInputStream ends at the current entry, so only that entry is copied.
              copy(jar, safe(classesDir, cn));
              extracted.add(cn);
            }
          }
        }
      }
    }
    Files.write(listing, extracted);
    // Written last, so an unpack that stops partway leaves no matching stamp.
    Files.writeString(stamp, key);
    return out;
  }

  static final int UNPACK_VERSION = 1;   // bump when unpack/sanitize rules change

  /**
   * aapt 1 rejects a format on a framework attribute inside <declare-styleable>
   * (constraintlayout 2.x: <attr format="float" name="android:alpha"/> gives
   * 'Attribute "android:alpha" has already been defined'); aapt2 ignores it. Drop it.
   */
  static String sanitizeValues(String xml) {
    // Format written before the name, e.g. <attr format="float" name="android:alpha"/>.
    xml = xml.replaceAll("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*\\bname=\"android:)", "$1$2");
    // Format written after the name, e.g. <attr name="android:alpha" format="float"/>.
    xml = xml.replaceAll("(<attr\\b[^>]*\\bname=\"android:[^\"]*\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
    return xml;
  }

  static boolean skipClassEntry(String n) {
    // Upper-cased so META-INF names match in any case.
    String u = n.toUpperCase(Locale.ROOT);
    return u.equals("META-INF/MANIFEST.MF") || u.startsWith("META-INF/VERSIONS/")
        || n.endsWith("module-info.class")
        || (u.startsWith("META-INF/") && (u.endsWith(".SF") || u.endsWith(".RSA") || u.endsWith(".DSA")));
  }

  /** Adds library permissions and <application> children the app does not declare yet. */
  static void mergeInto(Document app, Document lib) {
    Element appRoot = app.getDocumentElement();
    Element appApplication = firstChild(appRoot, "application");
    for (Node n = lib.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
      if (!(n instanceof Element)) continue;
      Element e = (Element) n;
      switch (e.getTagName()) {
        case "uses-permission":
        case "uses-permission-sdk-23":
        case "permission":
        case "uses-feature":
        case "queries":
          // With no <application> the reference node is null and the element is appended at the
          // end. Otherwise it goes before <application>.
          if (!declared(appRoot, e)) appRoot.insertBefore(app.importNode(e, true), appApplication);
          break;
        case "application":
          // Library <application> children are dropped when the app manifest has no <application>.
          if (appApplication == null) break;
          for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && !declared(appApplication, (Element) c)) {
              appApplication.appendChild(app.importNode(c, true));
            }
          }
          break;
        default:
          break;
      }
    }
  }

  static boolean declared(Element parent, Element e) {
    // Elements without android:name compare as "", so a second unnamed element of the same tag
    // counts as declared.
    String name = e.getAttributeNS(ANDROID_NS, "name");
    // Each <queries> block is always copied, never compared.
    if (e.getTagName().equals("queries")) return false;
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(e.getTagName())
          && ((Element) n).getAttributeNS(ANDROID_NS, "name").equals(name)) {
        return true;
      }
    }
    return false;
  }

  static Element firstChild(Element parent, String tag) {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) return (Element) n;
    }
    return null;
  }

  static Document parse(Path file) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    return f.newDocumentBuilder().parse(file.toFile());
  }

  static void write(Document doc, Path file, String appPackage) throws Exception {
    StringWriter sw = new StringWriter();
    var t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(doc), new StreamResult(sw));
    // Replaced in the serialized text, so library parts get the app package too.
    String xml = sw.toString().replace("${applicationId}", appPackage);
    // Left untouched when the content is the same, keeping its modification time.
    if (!Files.exists(file) || !Files.readString(file).equals(xml)) Files.writeString(file, xml);
  }

  static List<Path> readList(Path f) throws IOException {
    // A missing list file means no AARs of that scope.
    if (!Files.exists(f)) return List.of();
    return Arrays.stream(Files.readString(f).trim().split(java.util.regex.Pattern.quote(File.pathSeparator)))
        .map(String::trim).filter(s -> !s.isEmpty()).map(Paths::get).collect(Collectors.toList());
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static Path safe(Path root, String entry) throws IOException {
    Path p = root.resolve(entry).normalize();
    // An entry that would land outside root after normalizing, e.g. ../x, stops the unpack.
    if (!p.startsWith(root)) throw new IOException("bad zip entry " + entry);
    return p;
  }

  static void copy(InputStream in, Path to) throws IOException {
    Files.createDirectories(to.getParent());
    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path d = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(d);
        else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes children before their folders.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static void fail(String msg) {
    System.err.println("[android-resources] ERROR: " + msg);
    // Ends the JVM, so code after a fail call never runs.
    System.exit(1);
  }
}
