/*
 * Appends timestamped lines to a per-day file under logs in the plugin's data folder. log, warn
 * and error differ only in the level tag they pass to writeLine. Each call opens the file in
 * append mode, writes one line and closes it.
 */
package com.ixbelia.stations.util;

import com.ixbelia.stations.StationsPlugin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Writes a plugin-only log to logs/yyyy-MM-dd.log inside the plugin's data folder.
 * <p>
 * Only messages passed to this logger are recorded.
 */
public class PluginFileLogger {

    private final StationsPlugin plugin;
    private final File logsFolder;

    private static final DateTimeFormatter FILE_DATE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LINE_TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public PluginFileLogger(StationsPlugin plugin) {
        this.plugin = plugin;
        this.logsFolder = new File(plugin.getDataFolder(), "logs");

        if (!logsFolder.exists()) {
            logsFolder.mkdirs();
        }
    }

    public void log(String message) {
        writeLine("INFO", message);
    }

    public void warn(String message) {
        writeLine("WARN", message);
    }

    public void error(String message) {
        writeLine("ERROR", message);
    }

    private void writeLine(String level, String message) {
        // Recreates the folder if it was removed after construction.
        if (!logsFolder.exists()) logsFolder.mkdirs();

        // The file name comes from the current date on each call, so writes roll over to a new
        // file when the date changes.
        String fileName = LocalDateTime.now().format(FILE_DATE_FORMAT) + ".log";
        File logFile = new File(logsFolder, fileName);

        String line = "[" + LocalDateTime.now().format(LINE_TIME_FORMAT) + "] [" + level + "] " + message;

        // Append mode keeps earlier lines, and try-with-resources closes the writer after each
        // line.
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
            writer.println(line);
        } catch (IOException e) {
            // A failed write is reported to the server logger, and that line is not recorded.
            plugin.getLogger().warning("Failed to write to plugin log file: " + e.getMessage());
        }
    }
}
