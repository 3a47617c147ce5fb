// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) try (Reader in = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> loaded = new Yaml().load(in);
			// Nested maps go in as plain maps rather than Bukkit's configuration sections, and a
			// read or parse error is printed as a stack trace instead of being logged.
			if (loaded != null) config.values.putAll(loaded);
		} catch (Exception e) { e.printStackTrace(); }
		return config;
	}
}
