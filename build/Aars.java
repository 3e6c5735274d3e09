import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Build step: Maven can't put an .aar on a class path, so this unpacks each AAR's classes.jar into a
 * classes folder and keeps its res/ for aapt. Args: main AAR dir, all AAR dir, main classes, test classes, res dir.
 * AARs of the compile scope go to the main classes, the others (runtime, test) to the test classes.
 * A sixth arg names the folder that aapt writes R into; it is made here, as aapt needs it to exist.
 */
public class Aars {
    public static void main(String[] a) throws IOException {
        Files.createDirectories(Paths.get(a[5]));
        Set<String> main = names(Paths.get(a[0]));
        for (String name : names(Paths.get(a[1]))) {
            Path aar = Paths.get(a[1], name);
            Path classes = Paths.get(main.contains(name) ? a[2] : a[3]);
            Path res = Paths.get(a[4], name.replace(".aar", ""));
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.getName().equals("classes.jar")) unzip(new ZipInputStream(in), classes);
                    else if (e.getName().startsWith("res/") && !e.isDirectory()) copy(in, res.resolve(e.getName()));
                }
            }
        }
    }

    static Set<String> names(Path dir) throws IOException {
        Set<String> s = new TreeSet<>();
        if (Files.isDirectory(dir)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path p : ds) s.add(p.getFileName().toString());
        }
        return s;
    }

    static void unzip(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (!e.isDirectory() && e.getName().endsWith(".class")) copy(jar, out.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.copy(new FilterInputStream(in) { public void close() {} }, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
