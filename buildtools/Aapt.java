/*
 * Readies Android library resources and classes for the build. main sends each AAR through unpack,
 * which caches the extracted tree under target/aar, edits library values files and copies the
 * jars. It then collects resource directories and R packages, adds a generated ids file and runs
 * one aapt process with every directory as a -S overlay. files gives the sorted walks that all
 * steps use.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Unpacks the AARs named in LISTS/main.txt and LISTS/test.txt (Maven class-path order): their jars go into
 * target/classes (test-only ones into target/test-classes), their res are made readable by aapt1, then one
 * aapt run writes R for the app, the AAR packages and EXTRA_PACKAGES into target/generated-sources/r.
 * Args: LISTS_DIR EXTRA_PACKAGES(colon-separated).
 */
public class Aapt {
    static final Path T = Paths.get("target");
    static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\""), NEW_ID = Pattern.compile("@\\+id/([\\w.]+)");

    public static void main(String[] a) throws Exception {
        List<String> main = list(a[0], "main.txt"), test = list(a[0], "test.txt");
        // Removes AARs already on the main list, so test-classes gets copies of test-only
        // libraries alone; list returns a mutable list so this removal works.
        test.removeAll(main);
        List<String> res = new ArrayList<>(), pkgs = new ArrayList<>();
        for (String aar : main) unpack(aar, T.resolve("classes"), res, pkgs);
        // With null lists, unpack stops after copying jars, so test-only libraries add no
        // resources and no R package.
        for (String aar : test) unpack(aar, T.resolve("test-classes"), null, null);
        Path app = Paths.get("src/main/res");
        // Put first on the command line, where earlier -S directories take precedence, so the
        // app's values win over library ones.
        if (Files.isDirectory(app)) res.add(0, app.toString());
        Path ids = T.resolve("aar/ids/values");
        Files.createDirectories(ids);
        Set<String> names = new TreeSet<>();
        // Scans every XML file of the collected directories for ids made with @+id/; the TreeSet
        // removes duplicates and sorts, so @+id/title in two libraries gives one item.
        for (String r : res) for (Path f : files(Paths.get(r))) if (f.toString().endsWith(".xml")) {
            Matcher m = NEW_ID.matcher(Files.readString(f));
            while (m.find()) names.add(m.group(1));
        }
        Files.writeString(ids.resolve("ids.xml"), "<resources>\n" + names.stream()
            .map(n -> "<item type=\"id\" name=\"" + n + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        // ids.getParent() is target/aar/ids, which holds values/ids.xml; it is added after the
        // scan, so it is never scanned itself.
        res.add(ids.getParent().toString());
        if (a.length > 1) pkgs.addAll(Arrays.asList(a[1].split(":")));
        Path gen = T.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk"));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(Paths.get("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", T.resolve("resources.ap_").toString()));
        // inheritIO shows aapt's messages in the build output, and a non-zero exit code fails the
        // build.
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
    }

    static List<String> list(String dir, String name) throws IOException {
        Path p = Paths.get(dir, name);
        String s = Files.exists(p) ? Files.readString(p).trim() : "";
        // A missing or blank list file gives an empty list; entries split on the platform path
        // separator, as in a class path.
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(File.pathSeparator)));
    }

    static void unpack(String aar, Path classes, List<String> res, List<String> pkgs) throws IOException {
        String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = T.resolve("aar").resolve(name);
        // An existing directory counts as extracted, so the values edit below runs once per
        // extraction while jars are copied on every run.
        if (!Files.isDirectory(dir)) {
            unzip(Files.newInputStream(Paths.get(aar)), dir, n -> true);
            Path values = dir.resolve("res");
            if (Files.isDirectory(values)) for (Path f : files(values)) {
                // Only .xml files directly inside a values* directory, such as values-v21, are
                // edited.
                if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
                // Example: <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/> whichever attribute comes first, and <id name="x"/>
                // becomes an id item.
                String s = Files.readString(f), t = s
                    .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                    .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) jars.addAll(files(dir.resolve("libs")));
        // Jars are copied in order into one directory with REPLACE_EXISTING, so an entry name
        // shared by two jars ends with the later jar's bytes.
        for (Path j : jars) unzip(Files.newInputStream(j), classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.equals("module-info.class"));
        if (res == null) return;
        Path r = dir.resolve("res"), rtxt = dir.resolve("R.txt");
        if (Files.isDirectory(r) && !files(r).isEmpty()) res.add(r.toString());
        // A package is added only when R.txt is non-empty, so a library without resources gets no
        // R class; the first package attribute of its manifest is used.
        if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
            Matcher m = PKG.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) pkgs.add(m.group(1));
        }
    }

    static void unzip(InputStream is, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(is)) {
            // Files.copy reads only the current entry, and closing the ZipInputStream also closes
            // the stream passed in.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path f = to.resolve(e.getName()).normalize();
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> files(Path dir) throws IOException {
        // Sorting keeps the order of -S directories, scanned files and jars the same on every run.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
    }
}
