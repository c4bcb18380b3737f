package com.zalmezo.utility;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Utility class per la gestione del log.
 */
public class LogUtil {
    ////////////////////////////////////////////////
    //                   COSTANTS                 //
    ////////////////////////////////////////////////

    /**
     * Nome della proprietà di sistema del livello di log
     */
    public static final String LOG_LEVEL_PROPERTY = "vhd.log.level";

    ////////////////////////////////////////////////
    //                   PUBLIC                   //
    ////////////////////////////////////////////////

    // Tag usato dal debug
    @SuppressWarnings("CanBeFinal")
    public static String TAG = "VHD";

    // Livello di defaul del debug
    public final static int LOG_LEVEL_DEFAULT = Log.VERBOSE;

    // Flag abilitazione del debug
    // Se false , disabilita tutti i livelli di debug
    @SuppressWarnings("CanBeFinal")
    public static boolean ENABLE_LOG = true;

    // Livello di log corrente
    public static int logLevel = LOG_LEVEL_DEFAULT;

    // Definizione della funzione verbose
    public static void v(String format, Object... args) {
        // All five public methods log under the shared TAG, so reassigning TAG changes the tag for
        // every later call.
        LOG_VERBOSE(TAG, format, args);
    }

    // Definzione della funzione debug
    public static void d(String format, Object... args) {
        LOG_DEBUG(TAG, format, args);
    }

    // Definizione della funzione info
    public static void i(String format, Object... args) {
        LOG_INFO(TAG, format, args);
    }

    // Definizione della funzione warn
    public static void w(String format, Object... args) {
        LOG_WARN(TAG, format, args);
    }

    // Definizione della funzione error
    public static void e(String format, Object... args) {
        LOG_ERROR(TAG, format, args);
    }

    /**
     * Crea il file di log se non esiste e lo apre in scrittura.
     * @param logFilePath path del file di log
     */
    public static void setLogFilePath(String logFilePath) {
        // crea il file di log
        createLogFile(logFilePath);

        // apri il file
        File f = new File(logFilePath);
        try {
            // The earlier file is closed first, so on failure no stream is left to write to.
            if (fileOutputStream != null) {
                fileOutputStream.close();
                fileOutputStream = null;
            }
            // Opening without the append flag truncates an existing file, so each call starts the
            // log empty.
            fileOutputStream = new FileOutputStream(f);
        } catch (IOException e) {
            // On failure the error is only printed, and nothing is written to file until a later
            // call opens one.
            e.printStackTrace();
        }
    }

    /**
     * Abilita/disabilita la scrittura del log su file.
     * @param logToFile flag
     */
    public static void setLogToFile(boolean logToFile) {
        // This only toggles file output; writing also needs setLogFilePath to have opened a stream
        // first.
        LogUtil.logToFile = logToFile;
    }

    ////////////////////////////////////////////////
    //                   PRIVATE                  //
    ////////////////////////////////////////////////
    // abilita la scrittura del log su file
    private static boolean logToFile = false;

    // FileOutputStream
    private static FileOutputStream fileOutputStream;

    // Crea il file di log
    private static void createLogFile(String path)
    {
        File file = new File(path);
        if(!file.exists())
        {
            Log.e(TAG, file.getParent());
            // mkdirs creates every missing directory level; a false result, also when the
            // directory already exists, is only logged and file creation is still tried.
            if(!file.getParentFile().mkdirs())
            {
                Log.w(TAG, "LogUtil-Unable to create directory: " + file.getParentFile().toString());
            }
            try
            {
                // createNewFile returns false when the file already exists, which here only logs a
                // warning.
                if(!file.createNewFile())
                {
                    Log.w(TAG, "LogUtil-Unable to create file: " + path);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    // Scrittura su file delle stringhe inviate all'utility del debug
    private static void LOG_TO_FILE(String s) {
        // Each message goes straight to the stream as UTF-8 with a trailing newline, once one is
        // open.
        if(logToFile && fileOutputStream != null)
        {
            try {
                fileOutputStream.write((s + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Definizione dei livelli di debug
    private static void LOG_VERBOSE(String tag, String content, Object... args) {
        // Levels are the android.util.Log constants, rising from VERBOSE to ERROR, so a message
        // passes when logLevel is at or below its level; with logLevel WARN only warn and error
        // get through.
        if (ENABLE_LOG && logLevel <= Log.VERBOSE) {
            StringBuilder stringBuilder = new StringBuilder();
            // The format string is not expanded: args follow "content-" with no separator, so
            // v("x", 1, 2) gives "x-12", and with no args the text ends in "-".
            stringBuilder.append(content).append("-");
            for (Object arg : args) {
                stringBuilder.append(arg);
            }
            // The file line adds the level letter and tag, e.g. "V VHD-x-12"; logcat receives the
            // text alone.
            LOG_TO_FILE("V " + tag + "-" + stringBuilder.toString());
            Log.v(tag, stringBuilder.toString());
        }
    }

    private static void LOG_DEBUG(String tag, String content, Object... args) {
        if (ENABLE_LOG && logLevel <= Log.DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(content).append("-");
            for (Object arg : args) {
                stringBuilder.append(arg);
            }
            LOG_TO_FILE("D " + tag + "-" + stringBuilder.toString());
            Log.d(tag, stringBuilder.toString());
        }
    }

    private static void LOG_INFO(String tag, String content, Object... args) {
        if (ENABLE_LOG && logLevel <= Log.INFO) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(content).append("-");
            for (Object arg : args) {
                stringBuilder.append(arg);
            }
            LOG_TO_FILE("I " + tag + "-" + stringBuilder.toString());
            Log.i(tag, stringBuilder.toString());
        }
    }

    private static void LOG_WARN(String tag, String content, Object... args) {
        if (ENABLE_LOG && logLevel <= Log.WARN) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(content).append("-");
            for (Object arg : args) {
                stringBuilder.append(arg);

            }
            LOG_TO_FILE("W " + tag + "-" + stringBuilder.toString());
            Log.w(tag, stringBuilder.toString());
        }
    }

    private static void LOG_ERROR(String tag, String content, Object... args) {
        if (ENABLE_LOG && logLevel <= Log.ERROR) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(content).append("-");
            for (Object arg : args) {
                stringBuilder.append(arg);
            }
            LOG_TO_FILE("E " + tag + "-" + stringBuilder.toString());
            Log.e(tag, stringBuilder.toString());
        }
    }
}
