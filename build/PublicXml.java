// Build step (run by Maven before aapt): writes values/public.xml and values/ids.xml into the folder given,
// so that aapt gives every resource that src/main/res defines the id that R.java gives it.
// Usage: java build/PublicXml.java <R.java> <res dirs, path-separated> <out res dir>
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicXml {
	/**
	 * Each R.java line declaring a static final class names a resource type. Every field after it
	 * belongs to that type until the next class line.
	 */
	private static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
	/**
	 * Only matches ids in the 0x7f package with exactly six more hex digits. Array fields such as
	 * "int[] x = {...}" do not match, because the pattern needs whitespace right after "int".
	 */
	private static final Pattern FIELD = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x7f[0-9a-fA-F]{6})");
	/**
	 * Group 2 is the tag's attribute text. string-array and integer-array come before string in
	 * the alternation, so the longer names win.
	 */
	private static final Pattern VALUE = Pattern.compile(
			"<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer|item|plurals)\\b([^>]*)>");
	/**
	 * A name holding a colon never matches. Such tags, for example style items naming framework
	 * attributes, are skipped.
	 */
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\":]+)\"");
	private static final Pattern TYPE = Pattern.compile("\\btype=\"(\\w+)\"");

	public static void main(String[] args) throws Exception {
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		String type = null;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			Matcher m = CLASS.matcher(line);
			if (m.find()) {
				type = m.group(1);
				continue;
			}
			m = FIELD.matcher(line);
			// Fields under the styleable class get no entry.
			if (m.find() && type != null && !type.equals("styleable")) {
				// LinkedHashMap keeps R.java's order, so public.xml lists types and names in the
				// order R.java declares them.
				ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(1), m.group(2));
			}
		}
		// "type/javaName" -> resource name as res/ spells it
		Map<String, String> defined = new TreeMap<>();
		for (String resDir : args[1].split(File.pathSeparator)) {
			File[] dirs = new File(resDir).listFiles();
			for (File dir : dirs == null ? new File[0] : dirs) {
				// The qualifiers are dropped: "drawable-hdpi" and "values-zh" become "drawable"
				// and "values".
				String dirType = dir.getName().split("-")[0];
				File[] files = dir.listFiles();
				for (File f : files == null ? new File[0] : files) {
					if (!dirType.equals("values")) {
						// Cuts from the first dot, so "icon.9.png" gives "icon".
						String name = f.getName().replaceFirst("\\..*$", "");
						// putIfAbsent keeps the first definition found, following the order of the
						// res dirs given.
						defined.putIfAbsent(dirType + "/" + name, name);
						continue;
					}
					Matcher m = VALUE.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
					while (m.find()) {
						Matcher n = NAME.matcher(m.group(2));
						if (!n.find()) {
							continue;
						}
						String t = m.group(1);
						// string-array, integer-array and array all share the "array" type.
						if (t.endsWith("array")) {
							t = "array";
						} else if (t.equals("item")) {
							Matcher it = TYPE.matcher(m.group(2));
							if (!it.find()) {
								continue;
							}
							t = it.group(1);
						}
						// The key uses the Java field spelling and the value keeps the res
						// spelling. "Theme.Dark" is stored as "style/Theme_Dark" -> "Theme.Dark".
						defined.putIfAbsent(t + "/" + n.group(1).replace('.', '_'), n.group(1));
					}
				}
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> t : ids.entrySet()) {
			for (Map.Entry<String, String> e : t.getValue().entrySet()) {
				String name = defined.get(t.getKey() + "/" + e.getKey());
				// Ids are declared in ids.xml under their field name whether or not res/ defines
				// them, so every R.id field gets a public entry.
				if (t.getKey().equals("id")) {
					name = e.getKey();
					idx.append("\t<item type=\"id\" name=\"").append(name).append("\"/>\n");
				}
				// Any other field with no matching definition in res/ is left out of public.xml.
				if (name != null) {
					pub.append("\t<public type=\"").append(t.getKey()).append("\" name=\"").append(name)
							.append("\" id=\"").append(e.getValue()).append("\"/>\n");
				}
			}
		}
		Path values = Paths.get(args[2], "values");
		Files.createDirectories(values);
		Files.write(values.resolve("public.xml"), (pub + "</resources>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(values.resolve("ids.xml"), (idx + "</resources>\n").getBytes(StandardCharsets.UTF_8));
	}
}
