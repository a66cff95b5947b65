// The build helper, run by Maven in generate-sources (see pom.xml): java build/BuildHelper.java <basedir> <target>
//  1. copies src/main/java, less the files listed in build/pending.txt, to target/generated-sources/app;
//  2. unpacks each AAR of target/aars.txt: its classes into target/classes, its res/ into a copy that
//     Debian's aapt v1 accepts;
//  3. merges the libraries' manifests into the app's;
//  4. runs aapt for the app's R (and that of the project's other packages) and the resource apk;
//  5. writes one R.java per library package, with the app's values for that library's symbols;
//  6. writes test_config.properties, through which Robolectric loads the merged manifest and resources.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * All state is static and filled in main's order. knownAndroidAttrs must be loaded before any AAR
 * is unpacked or any manifest is merged. unknownStyleableAttrs is complete only after every AAR
 * has been unpacked.
 */
public class BuildHelper {
    /**
     * This apk is both aapt's -I base and the source of the known android: attribute names.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    /**
     * Replaces ${applicationId} in the merged manifest, names Robolectric's custom package, and is
     * never given a library R class.
     */
    static final String APP_PACKAGE = "com.alravik.android.news";
    /** The project's other packages whose R the sources read. */
    static final List<String> EXTRA_PACKAGES = List.of(
            "com.alravik.android.common", "com.alravik.android.configuration", "com.alravik.android.ads",
            "com.alravik.android.news.comments", "com.alravik.android.news.core.ui",
            "com.alravik.android.news.settings", "com.quadevia.tabridge");

    /**
     * Both paths are made absolute in main, so every path passed to aapt or written to the test
     * config is absolute.
     */
    static Path base, target;
    /**
     * Holds names without the android: prefix, e.g. textColor. An android: attribute missing from
     * this set is dropped or renamed wherever resources and manifests are rewritten.
     */
    static Set<String> knownAndroidAttrs = new HashSet<>();
    /**
     * The key is the renamed attribute (android_foo) and the value its aapt format. A TreeMap
     * keeps android_attrs.xml in a stable order, and a later AAR's format for the same name
     * replaces an earlier one.
     */
    static Map<String, String> unknownStyleableAttrs = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        copySources();
        loadFrameworkAttrs();
        List<Path> aars = new ArrayList<>();
        String list = Files.readString(target.resolve("aars.txt")).trim();
        // aars.txt is one line of paths joined by the platform path separator; blank pieces, such
        // as one after a trailing separator, are skipped.
        for (String p : list.split(File.pathSeparator)) if (!p.isBlank()) aars.add(Paths.get(p));
        List<Path> resDirs = new ArrayList<>();
        List<Path> manifests = new ArrayList<>();
        Map<String, List<Path>> rTxtByPackage = new LinkedHashMap<>();
        for (Path aar : aars) {
            Path dir = unpack(aar);
            // Only AARs that produced a rewritten res folder become aapt -S inputs. The folder is
            // absent when fixResources had no resources to write.
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                manifests.add(manifest);
                String pkg = parse(manifest).getDocumentElement().getAttribute("package");
                Path rTxt = dir.resolve("R.txt");
                // A library gets its own R only when its manifest names a package and its R.txt
                // has content. Several AARs that declare the same package pool their R.txt files
                // under that one key.
                if (!pkg.isEmpty() && Files.exists(rTxt) && Files.size(rTxt) > 0)
                    rTxtByPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
            }
        }
        Path extraValues = target.resolve("aapt/extra-res/values");
        Files.createDirectories(extraValues);
        // Written on every run, even as an empty resources element, because runAapt always passes
        // this folder to aapt. Each renamed attribute becomes a top-level attr that the rewritten
        // styleables can refer to.
        StringBuilder extra = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, String> e : unknownStyleableAttrs.entrySet())
            extra.append("  <attr name=\"").append(e.getKey()).append("\" format=\"").append(e.getValue()).append("\"/>\n");
        Files.writeString(extraValues.resolve("android_attrs.xml"), extra.append("</resources>\n"));
        Path merged = mergeManifests(manifests);
        runAapt(merged, resDirs);
        // Must follow runAapt, which empties generated-sources/r and writes the aapt/R.txt this
        // step reads.
        writeLibraryRs(rTxtByPackage);
        writeTestConfig(merged);
    }

    // ---- 1. sources --------------------------------------------------------------------------

    static void copySources() throws IOException {
        Set<String> pending = new HashSet<>();
        Path pendingFile = base.resolve("build/pending.txt");
        if (Files.exists(pendingFile))
            for (String l : Files.readAllLines(pendingFile)) if (!l.isBlank() && !l.startsWith("#")) pending.add(l.trim());
        Path src = base.resolve("src/main/java"), out = target.resolve("generated-sources/app");
        // The output is rebuilt from scratch, so a source that was deleted, or newly listed as
        // pending, doesn't linger from an earlier run.
        deleteTree(out);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Separators are normalized so that pending entries match on any platform.
                String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
                if (pending.contains(rel)) continue;
                Path to = out.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- 2. AARs -------------------------------------------------------------------------------

    static void loadFrameworkAttrs() throws Exception {
        // Merging stderr into stdout means only one pipe has to be drained; stderr lines simply
        // fail the pattern.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        // Matches aapt dump lines of the form spec resource 0x… android:attr/name: flags=0x…,
        // capturing the name and the hex flags.
        Pattern spec = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x(\\w+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                // Only names whose flags have the 0x40000000 bit set are recorded. parseLong is
                // used because an eight-digit hex value can exceed the int range.
                if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) knownAndroidAttrs.add(m.group(1));
            }
        }
        p.waitFor();
    }

    static Path unpack(Path aar) throws Exception {
        // Example: lib-1.0.aar unpacks to target/aar/lib-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar/" + name);
        Path stamp = dir.resolve(".done");
        // The .done stamp is written last, so only a fully processed AAR is reused. On reuse
        // nothing is extracted again, but the unknown attributes it contributed are reloaded so
        // that android_attrs.xml stays complete.
        if (Files.exists(stamp)) {
            readUnknownAttrs(dir);
            return dir;
        }
        // A partly written folder left by an interrupted run is wiped before extracting again.
        deleteTree(dir);
        Files.createDirectories(dir);
        // The classes of every AAR land in this one shared tree.
        Path classes = target.resolve("classes");
        // Keyed by res subfolder, then by path inside it; the TreeMaps make processing order
        // stable from run to run.
        Map<String, Map<String, byte[]>> resFiles = new TreeMap<>();
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Both the main classes.jar and any jars bundled under libs/ are unpacked as
                // classes.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                } else if (n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dir.resolve(n)); }
                } else if (n.startsWith("res/")) {
                    // A limit of 3 keeps nested paths together: res/raw/a/b.txt gives folder raw
                    // and path a/b.txt. An entry directly under res/ yields fewer than three parts
                    // and is skipped.
                    String[] parts = n.split("/", 3);
                    if (parts.length < 3 || droppedFolder(parts[1])) continue;
                    try (InputStream in = zip.getInputStream(e)) {
                        resFiles.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], in.readAllBytes());
                    }
                }
            }
        }
        fixResources(resFiles, dir.resolve("res"));
        StringBuilder attrs = new StringBuilder();
        // localUnknown holds what fixValues found in this AAR only. It is saved beside the stamp
        // for later reuse, merged into the global map, and cleared so the next AAR starts empty.
        for (Map.Entry<String, String> e : localUnknown.entrySet()) attrs.append(e.getKey()).append(' ').append(e.getValue()).append('\n');
        Files.writeString(dir.resolve("unknown-attrs.txt"), attrs);
        unknownStyleableAttrs.putAll(localUnknown);
        localUnknown.clear();
        Files.writeString(stamp, "");
        return dir;
    }

    static void readUnknownAttrs(Path dir) throws IOException {
        Path f = dir.resolve("unknown-attrs.txt");
        if (!Files.exists(f)) return;
        for (String l : Files.readAllLines(f)) if (!l.isBlank()) {
            // Each line is a name and a format. A format joins its kinds with | and no spaces, so
            // splitting at the first space is enough.
            String[] p = l.split(" ", 2);
            unknownStyleableAttrs.put(p[0], p[1]);
        }
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        // Not closed here, since closing it would also close the entry stream, which the caller's
        // try closes.
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Skips directories, the jar manifest, signature files, module descriptors and
            // multi-release versions, since every jar writes into the same tree.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                    || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) continue;
            Path to = classes.resolve(n);
            Files.createDirectories(to.getParent());
            // Files.copy reads only to the end of the current entry. REPLACE_EXISTING lets a later
            // jar overwrite a class at the same path.
            Files.copy(z, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Folders qualified for API 30 and up: aapt v1 and its API 29 framework don't know what they use. */
    static boolean droppedFolder(String folder) {
        // Example: values-v31 and values-night-v30 are dropped, while drawable-v24 and values are
        // kept.
        Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /**
     * Unknown android: attributes of the AAR currently being fixed; unpack saves, merges and
     * clears it after each AAR.
     */
    static Map<String, String> localUnknown = new TreeMap<>();
    static final Pattern ID_REF = Pattern.compile("(?<![:\\w+])@id/");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");

    static void fixResources(Map<String, Map<String, byte[]>> folders, Path out) throws Exception {
        // <macro>s of the library, inlined where they are referenced
        Map<String, String> macros = new HashMap<>();
        // Macros are collected from every values folder before any file is rewritten, so a layout
        // can use a macro from any qualifier's file. A later definition of the same name
        // overwrites an earlier one.
        for (Map.Entry<String, Map<String, byte[]>> f : folders.entrySet()) {
            if (!f.getKey().startsWith("values")) continue;
            for (byte[] data : f.getValue().values()) {
                // Raw text is searched because substitution must happen before parsing; only
                // macros whose body has no nested tags are found.
                Matcher m = Pattern.compile("<macro name=\"([\\w.]+)\">([^<]*)</macro>").matcher(new String(data, StandardCharsets.UTF_8));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Map.Entry<String, Map<String, byte[]>> f : folders.entrySet()) {
            String folder = f.getKey();
            for (Map.Entry<String, byte[]> file : f.getValue().entrySet()) {
                Path to = out.resolve(folder).resolve(file.getKey());
                Files.createDirectories(to.getParent());
                // Non-XML files, such as PNGs, are copied byte for byte.
                if (!file.getKey().endsWith(".xml")) {
                    Files.write(to, file.getValue());
                    continue;
                }
                String text = new String(file.getValue(), StandardCharsets.UTF_8);
                // Turns each plain @id/x into @+id/x, so aapt declares the id wherever it is used.
                text = ID_REF.matcher(text).replaceAll("@+id/");
                // Up to five passes resolve macros that refer to other macros. An unknown name is
                // put back unchanged, which is why the pass count is bounded. quoteReplacement
                // keeps any $ or \ in a macro body literal.
                for (int i = 0; i < 5 && text.contains("@macro/"); i++)
                    text = MACRO_REF.matcher(text).replaceAll(m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                Document doc = parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
                // Values files get element-level rewriting. Every other XML file gets attribute
                // filtering and inline-resource extraction, with a fresh counter per file; the
                // file name without .xml is the base name for extracted files.
                if (folder.startsWith("values")) fixValues(doc);
                else fixXml(doc, doc.getDocumentElement(), out, folder, file.getKey().replaceAll("\\.xml$", ""), new int[]{0});
                write(doc, to);
            }
        }
    }

    static void fixValues(Document doc) {
        Element root = doc.getDocumentElement();
        // children returns a snapshot list, so elements can be removed or replaced while
        // iterating.
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                // Its references were already inlined as text by fixResources.
                case "macro" -> root.removeChild(e);
                // Example: id name="x" becomes item type="id" name="x".
                case "id" -> {
                    Element item = doc.createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", e.getAttribute("name"));
                    root.replaceChild(item, e);
                }
                case "dimen" -> {
                    // Example: dimen w with text 50% becomes an item of type dimen, format
                    // fraction, holding 50%; other dimens stay as they are.
                    if (e.getTextContent().trim().endsWith("%")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "dimen");
                        item.setAttribute("name", e.getAttribute("name"));
                        item.setAttribute("format", "fraction");
                        item.setTextContent(e.getTextContent().trim());
                        root.replaceChild(item, e);
                    }
                }
                case "declare-styleable" -> {
                    // Within one styleable, the first attr of each name is kept and later
                    // duplicates are removed.
                    Set<String> seen = new HashSet<>();
                    for (Element attr : children(e)) {
                        String name = attr.getAttribute("name");
                        if (!seen.add(name)) { e.removeChild(attr); continue; }
                        if (!name.startsWith("android:")) continue;
                        String bare = name.substring(8);
                        // A framework attribute is reduced to a bare reference: its format and its
                        // enum or flag children are dropped, so the styleable doesn't redefine it.
                        if (knownAndroidAttrs.contains(bare)) {
                            attr.removeAttribute("format");
                            while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
                        } else {
                            // An unknown android:foo becomes the app attribute android_foo,
                            // declared in android_attrs.xml, with the broad default format when
                            // none is given. Its styleable index symbol stays
                            // Styleable_android_foo either way, because aapt writes the colon as
                            // an underscore.
                            String format = attr.getAttribute("format");
                            localUnknown.put("android_" + bare, format.isEmpty()
                                    ? "reference|string|color|dimension|boolean|integer|float|fraction" : format);
                            attr.setAttribute("name", "android_" + bare);
                            attr.removeAttribute("format");
                            while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
                        }
                    }
                }
                case "style" -> {
                    for (Element item : children(e)) {
                        String name = item.getAttribute("name");
                        // Style items that set attributes the framework lacks are removed.
                        if (name.startsWith("android:") && !knownAndroidAttrs.contains(name.substring(8))) e.removeChild(item);
                    }
                }
                default -> { }
            }
        }
    }

    /** Drops android: attributes the framework lacks; moves inline <aapt:attr> resources to files of their own. */
    static void fixXml(Document doc, Element e, Path out, String folder, String fileName, int[] counter) throws Exception {
        // Iterates a snapshot, so attribute nodes can be removed inside the loop.
        for (Attr a : attributes(e)) {
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !knownAndroidAttrs.contains(a.getLocalName())) e.removeAttributeNode(a);
            else if (TOOLS_NS.equals(a.getNamespaceURI())) e.removeAttributeNode(a);
        }
        for (Element child : children(e)) {
            if (AAPT_NS.equals(child.getNamespaceURI()) && "attr".equals(child.getLocalName())) {
                String attrName = child.getAttribute("name");
                // The first child element is the inline resource itself.
                Element inline = children(child).get(0);
                String local = attrName.substring(attrName.indexOf(':') + 1);
                // Example: android:fillColor gives color, android:animation gives animator, and
                // android:drawable or any other name gives drawable.
                String type = local.equals("animation") ? "animator" : local.endsWith("Color") ? "color"
                        : local.equals("interpolator") ? "interpolator" : "drawable";
                // drawable-v24 gives -v24 and drawable gives nothing, so the extracted file keeps
                // the source's qualifiers.
                String qualifiers = folder.contains("-") ? folder.substring(folder.indexOf('-')) : "";
                // The counter array is shared by the whole recursive walk of one file, so ic_x
                // yields ic_x__0, ic_x__1 and so on without clashes.
                String name = fileName + "__" + counter[0]++;
                Document sub = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                sub.setXmlStandalone(true);
                Element root = (Element) sub.importNode(inline, true);
                sub.appendChild(root);
                // The source root's namespace declarations, except aapt's, are copied onto the new
                // root so that the written file declares every prefix it uses.
                NamedNodeMap docAttrs = doc.getDocumentElement().getAttributes();
                for (int i = 0; i < docAttrs.getLength(); i++) {
                    Attr ns = (Attr) docAttrs.item(i);
                    if (ns.getName().startsWith("xmlns:") && !ns.getName().equals("xmlns:aapt"))
                        root.setAttributeNS("http://www.w3.org/2000/xmlns/", ns.getName(), ns.getValue());
                }
                // The extracted resource is processed in turn, with its own folder and counter, so
                // any nested inline resource becomes ic_x__0__0.
                fixXml(sub, root, out, type + qualifiers, name, new int[]{0});
                Path to = out.resolve(type + qualifiers).resolve(name + ".xml");
                Files.createDirectories(to.getParent());
                write(sub, to);
                // The attribute is set again in the namespace its prefix maps to, looked up first
                // on this element and then on the root. Its value is a reference such as
                // @color/ic_x__0.
                String prefix = attrName.contains(":") ? attrName.substring(0, attrName.indexOf(':')) : null;
                String nsUri = prefix == null ? null : e.lookupNamespaceURI(prefix);
                if (nsUri == null) nsUri = doc.getDocumentElement().lookupNamespaceURI(prefix);
                e.setAttributeNS(nsUri, attrName, "@" + type + "/" + name);
                e.removeChild(child);
            } else {
                fixXml(doc, child, out, folder, fileName, counter);
            }
        }
        // Once no aapt:attr is left, the root's aapt namespace declaration is dropped.
        if (e == doc.getDocumentElement()) e.removeAttribute("xmlns:aapt");
    }

    // ---- 3. manifest ---------------------------------------------------------------------------

    static Path mergeManifests(List<Path> libraries) throws Exception {
        Document app = parse(base.resolve("src/main/AndroidManifest.xml"));
        Element root = app.getDocumentElement();
        // A manifest without an application element fails here with NoSuchElementException.
        Element application = children(root).stream().filter(c -> c.getTagName().equals("application")).findFirst().orElseThrow();
        // Keys are the tag plus android:name, such as activity:a.b.Main. The app's own entries are
        // added first, so the app's declaration always wins over a library's.
        Set<String> names = new HashSet<>();
        for (Element c : children(root)) names.add(c.getTagName() + ":" + c.getAttributeNS(ANDROID_NS, "name"));
        for (Element c : children(application)) names.add(c.getTagName() + ":" + c.getAttributeNS(ANDROID_NS, "name"));
        for (Path lib : libraries) {
            Element libRoot = parse(lib).getDocumentElement();
            for (Element c : children(libRoot)) {
                String tag = c.getTagName();
                // Only uses-permission and permission are taken from a library's top level. They
                // go before application, and each name is added once.
                if ((tag.equals("uses-permission") || tag.equals("permission")) && names.add(tag + ":" + c.getAttributeNS(ANDROID_NS, "name")))
                    root.insertBefore(clean(app, c), application);
                // Library components new to the merged manifest are appended; a component already
                // present contributes only its missing meta-data. A library application element's
                // own attributes are never merged.
                if (tag.equals("application"))
                    for (Element comp : children(c))
                        if (names.add(comp.getTagName() + ":" + comp.getAttributeNS(ANDROID_NS, "name")))
                            application.appendChild(clean(app, comp));
                        else
                            mergeMetaData(app, application, comp);
            }
        }
        Path out = target.resolve("aapt/AndroidManifest.xml");
        Files.createDirectories(out.getParent());
        write(app, out);
        // Placeholders are replaced in the written text; for example, ${applicationId}.provider
        // becomes APP_PACKAGE followed by .provider.
        Files.writeString(out, Files.readString(out).replace("${applicationId}", APP_PACKAGE));
        return out;
    }

    /** Adds the meta-data of a library's copy of a component the manifest already has (Firebase's registrars). */
    static void mergeMetaData(Document app, Element application, Element comp) {
        for (Element existing : children(application)) {
            // Matches a component by tag and android:name, and every match receives the meta-data.
            if (!existing.getTagName().equals(comp.getTagName())
                    || !existing.getAttributeNS(ANDROID_NS, "name").equals(comp.getAttributeNS(ANDROID_NS, "name"))) continue;
            Set<String> have = new HashSet<>();
            // Meta-data already on the app's component keeps its value; only new names are copied.
            for (Element m : children(existing)) if (m.getTagName().equals("meta-data")) have.add(m.getAttributeNS(ANDROID_NS, "name"));
            for (Element m : children(comp))
                if (m.getTagName().equals("meta-data") && have.add(m.getAttributeNS(ANDROID_NS, "name"))) existing.appendChild(clean(app, m));
        }
    }

    static Node clean(Document into, Element e) {
        // importNode makes a deep copy owned by the app document, leaving the library document
        // unchanged.
        Element copy = (Element) into.importNode(e, true);
        stripTools(copy);
        return copy;
    }

    static void stripTools(Element e) {
        for (Attr a : attributes(e))
            if (TOOLS_NS.equals(a.getNamespaceURI()) || "xmlns:tools".equals(a.getName())
                    || (ANDROID_NS.equals(a.getNamespaceURI()) && !knownAndroidAttrs.contains(a.getLocalName())))
                e.removeAttributeNode(a);
        for (Element c : children(e)) stripTools(c);
    }

    // ---- 4. aapt -------------------------------------------------------------------------------

    static void runAapt(Path manifest, List<Path> libraryRes) throws Exception {
        Path rDir = target.resolve("generated-sources/r");
        // Starts empty so that R classes of packages no longer present don't remain;
        // writeLibraryRs then writes into this same folder.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m creates package folders under -J, and --extra-packages writes the same R for the
        // project's other packages. --output-text-symbols writes aapt/R.txt for writeLibraryRs,
        // and -F writes the resource apk named in the test config.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", target.resolve("aapt/resources.ap_").toString(),
                "--output-text-symbols", target.resolve("aapt").toString(),
                "--extra-packages", String.join(":", EXTRA_PACKAGES)));
        cmd.add("-S"); cmd.add(base.resolve("src/main/res").toString());
        for (Path r : libraryRes) { cmd.add("-S"); cmd.add(r.toString()); }
        // --auto-add-overlay lets the library folders and this extra folder add resources that the
        // app's res lacks, instead of rejecting them as unknown overlays.
        cmd.add("-S"); cmd.add(target.resolve("aapt/extra-res").toString());
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // aapt's output goes straight to the build log, and a non-zero exit aborts the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    // ---- 5. library R classes ------------------------------------------------------------------

    static void writeLibraryRs(Map<String, List<Path>> rTxtByPackage) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String l : Files.readAllLines(target.resolve("aapt/R.txt"))) {
            // Lines look like int string title 0x7f0e0001 or int[] styleable Foo { 0x1, 0x2 }. A
            // limit of 4 keeps an array's braces in one value, which is keyed by string title or
            // styleable Foo.
            String[] p = l.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], p[3]);
        }
        // The app package and the extra packages already got their R from aapt, so they are
        // skipped rather than overwritten.
        Set<String> own = new HashSet<>(EXTRA_PACKAGES);
        own.add(APP_PACKAGE);
        for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
            if (own.contains(e.getKey())) continue;
            Map<String, Map<String, String>> byType = new TreeMap<>();
            for (Path rTxt : e.getValue())
                for (String l : Files.readAllLines(rTxt)) {
                    String[] p = l.split(" ", 4);
                    if (p.length < 4) continue;
                    boolean array = p[0].equals("int[]");
                    // A library symbol takes the app's value for the same type and name, so
                    // library code reads the ids in the merged resource apk. A symbol the merged
                    // resources lack gets 0, or an empty array for styleables.
                    String v = values.getOrDefault(p[1] + " " + p[2], array ? "{ }" : "0");
                    // TreeMaps sort the inner classes and fields, and a symbol listed by several
                    // R.txt files of the same package is written only once.
                    byType.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], (array ? "int[] " : "int ") + p[2] + " = " + v);
                }
            StringBuilder s = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> t : byType.entrySet()) {
                s.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String decl : t.getValue().values()) s.append("    public static final ").append(decl).append(";\n");
                s.append("  }\n");
            }
            // Example: package a.b goes to generated-sources/r/a/b/R.java.
            Path out = target.resolve("generated-sources/r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, s.append("}\n"));
        }
    }

    // ---- 6. Robolectric -------------------------------------------------------------------------

    static void writeTestConfig(Path manifest) throws IOException {
        // Robolectric reads this properties file from the test classpath at this fixed location.
        Path out = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(out.getParent());
        Path assets = base.resolve("src/main/assets");
        // The assets line appears only when the assets folder exists.
        Files.writeString(out, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("aapt/resources.ap_") + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "")
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    // ---- XML and files -------------------------------------------------------------------------

    static Document parse(Path p) throws Exception {
        try (InputStream in = Files.newInputStream(p)) { return parse(in); }
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for getNamespaceURI, getLocalName and getAttributeNS,
        // which all of the rewriting relies on; without it, local names come back null.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(in);
    }

    static void write(Document doc, Path to) throws Exception {
        // An identity transform serializes the DOM unchanged, and any existing file at the target
        // is replaced.
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream out = Files.newOutputStream(to)) { t.transform(new DOMSource(doc), new StreamResult(out)); }
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Collects only element children into a new list, so callers may change the parent while
        // iterating.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element c) out.add(c);
        return out;
    }

    static List<Attr> attributes(Element e) {
        List<Attr> out = new ArrayList<>();
        NamedNodeMap m = e.getAttributes();
        for (int i = 0; i < m.getLength(); i++) out.add((Attr) m.item(i));
        return out;
    }

    static void deleteTree(Path dir) throws IOException {
        // A missing folder is a no-op.
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their parent, because walk lists a folder
            // before its contents.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
