/*
 * Rewrites the classes of a jar into a folder with support-library names mapped to AndroidX ones.
 * main reads each jar entry and skips folders and META-INF. Each .class entry goes through an ASM
 * ClassRemapper, whose map picks the longest matching key of PREFIXES. Every kept entry is written
 * under OUTDIR at its jar path, and other files are copied byte for byte. Classes that use no
 * mapped name come out with their bytes rebuilt but their names intact.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jdk.internal.org.objectweb.asm.ClassReader;
import jdk.internal.org.objectweb.asm.ClassWriter;
import jdk.internal.org.objectweb.asm.commons.ClassRemapper;
import jdk.internal.org.objectweb.asm.commons.Remapper;

/**
 * Build step (run by aapt.sh): unpacks a jar's classes into a folder with their references to the
 * pre-AndroidX support library renamed to AndroidX, as Android's jetifier would. Only the support
 * classes that the served SmartRefreshLayout uses are mapped.
 * Usage: java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED
 *   --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED Jetify.java JAR OUTDIR
 */
public class Jetify {
    /**
     * Keys are internal-name prefixes: a key ending in '/' maps a whole package, and the others
     * map one class together with its nested classes.
     */
    private static final Map<String, String> PREFIXES = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout",
            "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout",
            "android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView",
            "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String best = null;
                for (String prefix : PREFIXES.keySet()) {
                    // Map.of has no fixed iteration order, so the longest match wins rather than
                    // the first. android/support/v4/view/ViewPager$OnPageChangeListener matches
                    // both the 24-character package key and the 33-character ViewPager key; the
                    // longer one gives androidx/viewpager/widget/ViewPager$OnPageChangeListener.
                    if (name.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                return best == null ? name : PREFIXES.get(best) + name.substring(best.length());
            }
        };
        Path out = Path.of(args[1]);
        try (ZipFile jar = new ZipFile(args[0])) {
            for (ZipEntry entry : java.util.Collections.list(jar.entries())) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                byte[] bytes;
                try (InputStream in = jar.getInputStream(entry)) {
                    bytes = in.readAllBytes();
                }
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 recomputes neither frames nor max stack, so the values read are
                    // written back, remapped but otherwise as they were.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                Path target = out.resolve(entry.getName());
                // Directory entries were skipped, so the parent folders of nested entries have to
                // be created here.
                Files.createDirectories(target.getParent());
                Files.write(target, bytes);
            }
        }
    }
}
