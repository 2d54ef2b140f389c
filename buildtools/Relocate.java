/*
 * Edits only the constant pool of each class. main copies every entry into an in-memory zip,
 * passing .class entries through fix, and writes the result over the jar only if at least one
 * class changed. fix walks the pool, lets replace shorten its UTF-8 strings and copies the rest of
 * the class unchanged.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Rewrites org/jetbrains/kotlin/com/intellij/ to com/intellij/ in the class files of a jar (in place). */
public class Relocate {
    static final byte[][] FROM = {"org/jetbrains/kotlin/com/intellij/".getBytes(), "org.jetbrains.kotlin.com.intellij.".getBytes()};
    /**
     * CUT is 21, the length of the dropped prefix; the dotted form in FROM has the same length.
     */
    static final int CUT = "org/jetbrains/kotlin/".length();

    public static void main(String[] a) throws IOException {
        Path jar = Paths.get(a[0]);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int changed = 0;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar)); ZipOutputStream out = new ZipOutputStream(buf)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] b = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    byte[] n = fix(b);
                    // fix returns its argument when nothing matched, so the reference test counts
                    // changed classes.
                    if (n != b) { changed++; b = n; }
                }
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(b);
            }
        }
        if (changed > 0) Files.write(jar, buf.toByteArray());
        System.out.println("Relocate: " + changed + " classes rewritten in " + jar.getFileName());
    }

    static byte[] fix(byte[] c) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(c.length);
        DataOutputStream out = new DataOutputStream(bo);
        // Copies the magic number and the minor and major versions, then the pool count.
        out.writeInt(in.readInt()); out.writeInt(in.readInt());
        int n = in.readUnsignedShort(); out.writeShort(n);
        boolean any = false;
        // Pool indices run from 1 to count minus one.
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte(); out.writeByte(tag);
            int len;
            switch (tag) {
                case 1:
                    byte[] s = new byte[in.readUnsignedShort()]; in.readFully(s);
                    byte[] r = replace(s);
                    any |= r != s;
                    // Matches only shrink a string, so the new length always fits the two-byte
                    // length field.
                    out.writeShort(r.length); out.write(r);
                    continue;
                // Long and double entries take two pool slots, so the index skips one.
                case 5: case 6: len = 8; i++; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: len = 4; break;
                case 15: len = 3; break;
                case 7: case 8: case 16: case 19: case 20: len = 2; break;
                default: throw new IOException("bad constant tag " + tag);
            }
            byte[] b = new byte[len]; in.readFully(b); out.write(b);
        }
        // The number and order of pool entries never change, so every index in the rest of the
        // class stays valid and it is copied byte for byte.
        if (!any) return c;
        out.write(in.readAllBytes());
        return bo.toByteArray();
    }

    static byte[] replace(byte[] s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        boolean hit = false;
        outer:
        for (int i = 0; i < s.length; i++) {
            for (byte[] f : FROM) {
                if (i + f.length <= s.length && java.util.Arrays.equals(s, i, i + f.length, f, 0, f.length)) {
                    // Example: Lorg/jetbrains/kotlin/com/intellij/a/B; becomes Lcom/intellij/a/B;,
                    // since 13 of the 34 matched bytes are written and i jumps past the match.
                    o.write(s, i + CUT, f.length - CUT); i += f.length - 1; hit = true; continue outer;
                }
            }
            o.write(s[i]);
        }
        return hit ? o.toByteArray() : s;
    }
}
