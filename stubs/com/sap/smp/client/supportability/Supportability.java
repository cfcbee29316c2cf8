/*
 * Stand-in for the supportability (client logging) library of the mobile SDK (outside code, not in
 * the first commit). One log manager per process: loggers write to android.util.Log (CONSOLE) and to
 * a file per logger under the app's files directory (FILESYSTEM), at the level set on the manager
 * (ERROR until set).
 */
package com.sap.smp.client.supportability;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Supportability {

    private static final Supportability INSTANCE = new Supportability();

    private final LogManager logManager = new LogManager();

    private Supportability() {
    }

    public static Supportability getInstance() {
        return INSTANCE;
    }

    /** @return the log manager; the context, once given, places the log files */
    public ClientLogManager getClientLogManager(Context context) {
        logManager.setContext(context);
        return logManager;
    }

    /** @return the logger of the id, never null */
    public ClientLogger getClientLogger(Context context, String loggerId) {
        return getClientLogManager(context).getLogger(loggerId);
    }

    private static final class LogManager implements ClientLogManager {
        private final Map<String, Logger> loggers = new ConcurrentHashMap<>();
        private volatile ClientLogLevel level = ClientLogLevel.ERROR;
        private volatile File directory;

        void setContext(Context context) {
            if (directory == null && context != null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                directory = new File(app.getFilesDir(), "clientlogs");
            }
        }

        @Override
        public void setLogLevel(ClientLogLevel level) {
            this.level = level;
        }

        @Override
        public ClientLogger getLogger(String loggerId) {
            return loggers.computeIfAbsent(loggerId, Logger::new);
        }

        @Override
        public void setLogDestination(EnumSet<ClientLogDestination> destinations, String loggerId) {
            ((Logger) getLogger(loggerId)).destinations = EnumSet.copyOf(destinations);
        }

        @Override
        public List<ClientLogEntry> getLogEntriesForLogger(String loggerId, ClientLogLevel level) {
            List<ClientLogEntry> entries = new ArrayList<>();
            File file = file(loggerId);
            if (file == null || !file.exists()) {
                return entries;
            }
            synchronized (this) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] fields = line.split("\t", 3);
                        if (fields.length == 3) {
                            Entry entry = new Entry(new Date(Long.parseLong(fields[0])), ClientLogLevel.valueOf(fields[1]), unescape(fields[2]));
                            if (entry.level.isEnabled(level)) {
                                entries.add(entry);
                            }
                        }
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e("Supportability", "Cannot read the log of " + loggerId, e);
                }
            }
            return entries;
        }

        private File file(String loggerId) {
            File dir = directory;
            return dir == null ? null : new File(dir, loggerId.replaceAll("[^A-Za-z0-9._-]", "_") + ".log");
        }

        synchronized void append(String loggerId, ClientLogLevel entryLevel, String message) {
            File file = file(loggerId);
            if (file == null) {
                return;
            }
            file.getParentFile().mkdirs();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write(System.currentTimeMillis() + "\t" + entryLevel.name() + "\t" + escape(message) + "\n");
            } catch (IOException e) {
                Log.e("Supportability", "Cannot write the log of " + loggerId, e);
            }
        }

        private final class Logger implements ClientLogger {
            private final String id;
            private volatile EnumSet<ClientLogDestination> destinations = EnumSet.of(ClientLogDestination.CONSOLE);

            Logger(String id) {
                this.id = id;
            }

            @Override
            public ClientLogLevel getLogLevel() {
                return level;
            }

            @Override
            public void logDebug(String message) {
                log(ClientLogLevel.DEBUG, message);
            }

            @Override
            public void logInfo(String message) {
                log(ClientLogLevel.INFO, message);
            }

            @Override
            public void logError(String message, Throwable t) {
                write(ClientLogLevel.ERROR, message, t);
            }

            @Override
            public void log(ClientLogLevel messageLevel, String message) {
                write(messageLevel, message, null);
            }

            private void write(ClientLogLevel messageLevel, String message, Throwable t) {
                if (!messageLevel.isEnabled(level)) {
                    return;
                }
                if (destinations.contains(ClientLogDestination.CONSOLE)) {
                    Log.println(priority(messageLevel), id, t == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(t));
                }
                if (destinations.contains(ClientLogDestination.FILESYSTEM)) {
                    append(id, messageLevel, t == null ? String.valueOf(message) : message + ": " + t);
                }
            }
        }
    }

    private static int priority(ClientLogLevel level) {
        switch (level) {
            case ALL:
                return Log.VERBOSE;
            case DEBUG:
                return Log.DEBUG;
            case INFO:
                return Log.INFO;
            case WARNING:
                return Log.WARN;
            default:
                return Log.ERROR;
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char n = text.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static final class Entry implements ClientLogEntry {
        private final Date date;
        private final ClientLogLevel level;
        private final String message;

        Entry(Date date, ClientLogLevel level, String message) {
            this.date = date;
            this.level = level;
            this.message = message;
        }

        @Override
        public Date getDate() {
            return date;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
