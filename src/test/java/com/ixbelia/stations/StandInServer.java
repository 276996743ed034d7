package com.ixbelia.stations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.Console;

/**
 * The plug-in on the stand-in server in a folder, loaded as the console loads it (plugin.yml, then
 * onEnable); lines are typed as on the console and what they print is returned.
 */
public final class StandInServer {

    private final File folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;
    public String startOutput;

    private StandInServer(File folder) {
        this.folder = folder;
    }

    /** Starts a server in the folder; a non-null config is written to plugins/Stations/config.yml first. */
    public static StandInServer start(File folder, boolean worldGuard, String config) throws Exception {
        StandInServer server = new StandInServer(folder);
        // The config is written before the console exists, so onEnable reads it and merges in the
        // defaults.
        if (config != null) server.write("plugins/Stations/config.yml", config);
        // Every line the server prints goes into out, with autoflush on, so take() sees it at
        // once.
        server.console = new Console(folder, new PrintStream(server.out, true, StandardCharsets.UTF_8), worldGuard);
        try (InputStream pluginYml = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            server.console.load(new String(pluginYml.readAllBytes(), StandardCharsets.UTF_8), StandInServer.class.getClassLoader());
        }
        server.console.getServer().enablePlugins();
        // take() empties the buffer, so each later type() or stop() returns only its own output.
        server.startOutput = server.take();
        return server;
    }

    public static StandInServer start(File folder) throws Exception {
        return start(folder, false, null);
    }

    /** Runs each line; returns what they printed. */
    public String type(String lines) {
        // All lines run first, and the output of the whole batch is returned together.
        for (String line : lines.split("\n")) console.run(line);
        return take();
    }

    /** Disables the plug-in, as stop does; returns what that printed. */
    public String stop() {
        console.getServer().disablePlugins();
        return take();
    }

    public String read(String path) throws IOException {
        return Files.readString(new File(folder, path).toPath());
    }

    public void write(String path, String text) throws IOException {
        File file = new File(folder, path);
        // Parent folders are created, so paths under plugins/Stations work before the plug-in has
        // run.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private String take() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }
}
