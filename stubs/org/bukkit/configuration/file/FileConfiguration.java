// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Stores a null value as an entry, whereas Bukkit's set removes the key.
	 */
	public void set(String key, Object value) { values.put(key, value); }
	public String getString(String key) { Object value = values.get(key); return value == null ? null : value.toString(); }

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<String>();
		if (values.get(key) instanceof List) for (Object o : (List<?>) values.get(key)) list.add(String.valueOf(o));
		return list;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (Writer out = Files.newBufferedWriter(file.toPath())) { new Yaml().dump(values, out); }
	}
}
