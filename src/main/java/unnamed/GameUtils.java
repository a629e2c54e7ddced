package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers for MIDI playback, record store persistence and string tables.
 */
public final class GameUtils {

    public static int   langIndex = 0;     // The language index to use in the game
    public static int   midiState = 0;
    public static int   vibrationState = 0;

    public static final String[] midiPaths = {"/mel.mid", "/splong.mid"};  // Music paths
    /**
     * Byte count read for each entry of midiPaths at the same index, so the two arrays must match
     * in length.
     */
    public static final int[] midiSizes = {1120, 115};

    public static String [] strings;        // The loaded string table
    public static String   midletName;      // The name of the midlet
    public static String   midletVersion;   // The version of the application
    public static String   platformModel;   // The name of the device platform

    public static Timer             timer = new Timer();

    public static DataOutputStream out;
    public static DataInputStream  input;

    public static ByteArrayOutputStream buffer;

    private static Player                 currentPlayer = null;
    private static byte                   midiData[][];         // The raw midi data
    private static ByteArrayInputStream[] midiStreams;          // The midi data streams
    private static Player[]               players;              // The array of all midi players
    private static boolean                midiSupported;        // Stores the value for supported midi types

    private static StringBuffer  scratch;                       // Scratch buffer use for search n replace
    public  static String        newlineText;                   // String 62 with its line breaks expanded
    public  static String []     languageNames;                 // The game language names for output
    public  static String []     languageFiles;                 // The game language file names
    public  static boolean       midiReady;                     // Flag to indicate if midi is ready
    public  static boolean       customMidlet;

    /**
     * Loads the midi into the player arrays and makes ready to play
     */
    public static void loadMidi() {
        if(midiReady || midiState == 1) return;
        int size = midiPaths.length;
        midiStreams = new ByteArrayInputStream[size];
        midiSupported = supportsType("audio/midi");
        if(!midiSupported) return;
        players = new Player[size];
        midiData = new byte[size][];
        try {
            for(int i = 0; i < size; i++) {
                // The class of any loaded object serves to reach the jar resources.
                InputStream midiStream = timer.getClass().getResourceAsStream(midiPaths[i]);
                midiData[i] = new byte[midiSizes[i]];
                midiStream.read(midiData[i]);
                midiStreams[i] = new ByteArrayInputStream(midiData[i]);
                players[i] = Manager.createPlayer(midiStreams[i], "audio/midi");
                midiStream.close();
            }
            // Any failure skips this, leaving midiReady false.
            midiReady = true;
        } catch (Exception ignored){}
    }

    /**
     * Tests the device for the given MIDI type
     * @param type The type to check for
     * @return 	True if the player supports the input type, false otherwise
     */
    private static boolean supportsType(String type) {
        boolean support = false;
        // A null protocol lists the content types of all protocols, and the loop below needs an
        // exact string match.
        String[] supportedContentTypes = Manager.getSupportedContentTypes(null);
        int j = 0;
        while (j < supportedContentTypes.length) {
            if (supportedContentTypes[j++].compareTo(type) == 0) {
                support = true;
                break;
            }
        }
        return support;
    }

    /**
     * Plays the selected midi
     * @param index    The index to play
     */
    public static void playMidi(int index) {
        try {
            if(midiState == 0 && midiSupported) {
                // Stops the previous tune so only one plays at a time. Exceptions, including one
                // from a player that never loaded, are swallowed.
                if(currentPlayer != null) currentPlayer.stop();
                currentPlayer = players[index];
                currentPlayer.start();
            }
        } catch(Exception ignored) {}
    }

    /**
     * Attempts to load the contents of the record store
     * @param recordStoreName   Name of the record store to load
     * @return  True on successful load, false otherwise
     */
    public static boolean loadRecordStore(String recordStoreName) {
        byte[] data = null;
        RecordStore recordStore = null;

        try {
            // Opened without create, so a missing store returns false rather than making an empty
            // one.
            recordStore = RecordStore.openRecordStore(recordStoreName, false);
        } catch(Exception ignored) {}

        if(recordStore == null) return false;

        try {
            // Only record 1 is used.
            data = recordStore.getRecord(1);
            if(data == null) {
                recordStore.closeRecordStore();
                return false;
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            // input keeps the record bytes after the store is closed, for the read methods.
            input = new DataInputStream(bis);
            closeStore(recordStore);
        } catch(Exception ignored) {
            closeStore(recordStore);
            return false;
        }
        // An empty record reports failure even though input has been set.
        if(data.length == 0) return false;
        return true;
    }

    /**
     * Writes the contents of the output buffer to the named record store
     * @param recordStoreName   Name of the record store to write
     * @return  True on successful save, false otherwise
     */
    public static boolean saveRecordStore(String recordStoreName) {
        byte[] data;
        RecordStore recordStore = null;

        try {
            // openWriteBuffer must have been called, otherwise the exception path returns false.
            data = buffer.toByteArray();

            try {
                recordStore = RecordStore.openRecordStore(recordStoreName, false);
            } catch(Exception ignored){}

            if(recordStore == null) {
                // The first save creates the store and adds its first record, which gets id 1.
                // Later saves overwrite record 1.
                recordStore = RecordStore.openRecordStore(recordStoreName, true);
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
        } catch(Exception ignored) {
            closeStore(recordStore);
            return false;
        }

        if(recordStore == null) return false;
        closeStore(recordStore);

        return true;
    }

    /**
     * Helper method to close a record store
     * @param recordStore The open store
     */
    private static void closeStore(RecordStore recordStore) {
        try {
            if(recordStore != null) recordStore.closeRecordStore();
        } catch(Exception ignored) {}
    }

    /**
     * Opens a fresh output buffer for writing
     */
    public static void openWriteBuffer() {
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }


    /**
     * Write an array of 32-bit integers to the output buffer
     * @param arr The array to write
     * @return    True if writing worked, false otherwise
     */
    public static boolean writeIntArray(int [] arr) {
        int len = arr.length;
        try {
            // Layout is the length followed by each value as big-endian ints, matching
            // readIntArray.
            out.writeInt(len);
            for(int i = 0; i < len; ++i) out.writeInt(arr[i]);
            return true;
        } catch(Exception e){ return false;}
    }

    /**
     * Write a 32-bit integer to the output buffer
     * @param i The integer to write
     * @return  True if writing worked, false otherwise
     */
    public static boolean writeInt(int i) {
        try { out.writeInt(i); return true;} catch(Exception e) {return false;}
    }

    /**
     * Write a String to the output buffer
     * @param s String to write
     * @return  True if writing worked, false otherwise
     */
    public static boolean writeString(String s) {
        try { out.writeUTF(s); return true;} catch(Exception e) {return false;}
    }

    /**
     * Read a 32-bit integer from the input buffer
     * @return  The integer read, or -1 on failure
     */
    public static int readInt() {
        int i = 0;
        // -1 on failure cannot be told apart from a stored -1.
        try { i = input.readInt(); } catch(Exception e) {i = -1;}
        return i;
    }

    /**
     * Read a String from the input buffer
     * @return The string read, or null on failure
     */
    public static String readString() {
        String s = null;
        try { s = input.readUTF();} catch(Exception e){s = null;}
        return s;
    }

    /**
     * Read an array of integers from the buffer
     * @return The array, or null on failure
     */
    public static int [] readIntArray() {
        int [] arr;
        try {
            int len = input.readInt();
            // A negative stored length throws here and yields null.
            arr = new int[len];
            for(int i = 0; i < len; ++i) arr[i] = input.readInt();
        } catch(Exception e) {arr = null;}
        return arr;
    }

    /**
     * Loads the strings from the string file into the string buffer
     */
    public static void loadStrings() {
        scratch = new StringBuffer();
        StringBuffer sb = new StringBuffer(1024);
        try {
            char[] cbuf = new char[1024];
            InputStreamReader fis = new InputStreamReader(sb.getClass().getResourceAsStream(languageFiles[langIndex]), "UTF-8");

            int count;
            while ((count = fis.read(cbuf, 0, cbuf.length)) != -1) sb.append(cbuf, 0, count);

            fis.close();

            // Entries are separated by \r, and the table is indexed by line, as with strings[62].
            strings = GameUtils.split(sb.toString(), "\r" );
            // Literal backslash-n sequences in that entry become real line breaks.
            newlineText = GameUtils.replaceAll(strings[62], "\\n", "\n");
        } catch(Exception ignored) {}
    }

    /**
     * Loads all available languages from the language file
     */
    public static void loadLanguages() {
        StringBuffer sb = new StringBuffer(100);
        try {
            InputStreamReader   fis = new InputStreamReader(sb.getClass().getResourceAsStream("/language.dat"), "UTF-8");
            char []       cbuf = new char[1024];

            int count;
            while ((count = fis.read(cbuf, 0, cbuf.length)) != -1) sb.append(cbuf, 0, count);
            fis.close();

            // Trimmed so a trailing line break adds no empty entry. Each line is "name,file".
            String[] temp = GameUtils.split(sb.toString().trim(), "\r");
            languageNames = new String[temp.length];
            languageFiles = new String[temp.length];

            for(int i = 0; i < temp.length; ++i) {
                String[] tkns = GameUtils.split(temp[i], ",");
                languageNames[i] = tkns[0];
                // A line without a comma throws and leaves the arrays partly filled.
                languageFiles[i] = tkns[1];
            }
        } catch(Exception ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Helper method to replace a sub-sequence with another sequence
     * @param string    The main string
     * @param regex     The substring to search for
     * @param replace   The substring to replace with
     * @return          String containing the substitution.
     */
    private static String replaceAll(String string, String regex, String replace) {
        int idx = 0;
        int end = 0;
        int length = regex.length();

        int slen = scratch.length();
        if(slen > 0) scratch.delete(0, slen - 1);

        while((idx = string.indexOf(regex, idx)) >= 0) {
            String str = string.substring(end, idx);
            scratch.append(str);
            scratch.append(replace);
            idx += length;
            end = idx;
        }
        if(end < string.length()) {
            String str = string.substring(end);
            scratch.append(str);
            scratch.append(replace);
        }
        return scratch.toString();
    }

    /**
     * Helper method to split a string with a token and return as a String array
     * @param str The input string to split
     * @param tok The token to split on
     * @return  The array of substrings
     */
    public static String [] split(String str, String tok) {
        int length = 0;
        int searchIdx = 0;
        int start;
        int toklen = tok.length();

        // Count the substrings first to size the result array
        while ((start = str.indexOf(tok, searchIdx)) >= 0) {
            ++length;
            searchIdx = start + toklen;
        }

        // A trailing separator adds no empty last piece. For example, "a,b," gives {"a","b"} and
        // "a,,b" gives {"a","","b"}, while an empty input gives an empty array.
        if(searchIdx < str.length()) ++length;

        String[] result = new String[length];
        searchIdx = 0;

        for (int lastIdx = 0; lastIdx < length; ++lastIdx) {
            start = str.indexOf(tok, searchIdx);
            if (lastIdx < length - 1 || start != -1) {
                result[lastIdx] = str.substring(searchIdx, start);
            } else {
                result[lastIdx] = str.substring(searchIdx);
            }
            searchIdx = start + toklen;
        }
        return (result);
    }

    public static void release() {
        currentPlayer = null;
        strings = null;
        scratch = null;
        // The arrays are walked only when midiReady, which is set only after every player was
        // created.
        if(midiReady) {
            for(int i = 0; i < players.length; i++) {
                players[i] = null;
            }
            players = null;
            for(int i = 0; i < midiData.length; i++) {
                midiData[i] = null;
            }
            midiData = null;
            for(int i = 0; i < midiStreams.length; i++) {
                midiStreams[i] = null;
            }
            midiStreams = null;
        }
    }
}
