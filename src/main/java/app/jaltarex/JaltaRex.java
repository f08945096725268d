/*
 * Holds the per-pad settings of one kit and turns them into JSON. The settings are sample source,
 * color, stop-on-release, loop, choke group and volume, plus a kit tempo. Pads are zero-based
 * indexes into parallel arrays, so the arrays must be at least as long as the loop bound used by
 * toJson and buildChokeIndex. The chosen constructor fixes the mode, either integer sample ids or
 * file paths, and toJson writes filenames only in file mode. The choke index is built once at
 * construction, and nothing shown changes chokes afterwards.
 */
package app.jaltarex;

import android.util.SparseArray;

import com.melvatia.drumpadmachine.AppHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JaltaRex {

    /**
     * Builds an empty file-mode kit with every volume at 125, color code 0, choke 0 (no group) and
     * the field default tempo of 120.
     */
    public JaltaRex(String name, String id, int pads) {
        this.name = name;
        this.id = id;

        sampleIdMode = false;

        sampleFiles = new String[pads];
        colors = new byte[pads];
        stopOnRelease = new boolean[pads];
        looped = new boolean[pads];
        chokes = new int[pads];
        volumes = new int[pads];
        Arrays.fill(volumes, 125);
        buildChokeIndex(pads);
    }

    /**
     * File mode: the paths are copied into sampleFiles, and the other arrays are copied by
     * initialize.
     */
    public JaltaRex(String name, String id, String[] sampleId, byte[] colors, boolean[] stopOnRelease, boolean[] looped, int[] chokes, int[] volumes, int tempo) {
        sampleFiles = new String[sampleId.length];
        System.arraycopy(sampleId, 0, sampleFiles, 0, sampleId.length);

        sampleIdMode = false;
        try {
            if( sampleId.length > 1 ) {
                String t[] = sampleId[0].split("/");
            }
        } catch( Exception e ) {
        }
        initialize(name, id, colors, stopOnRelease, looped, chokes, volumes, tempo);
    }

    /**
     * Sample-id mode: the ids are copied so that later changes to the caller's array do not reach
     * the kit.
     */
    public JaltaRex(String name, String id, int[] sampleId, byte[] colors, boolean[] stopOnRelease, boolean[] looped, int[] chokes, int[] volumes, int tempo) {
        this.sampleIds = new int[sampleId.length];
        System.arraycopy(sampleId, 0, this.sampleIds, 0, sampleId.length);
        this.sampleIdMode = true;
        initialize(name, id, colors, stopOnRelease, looped, chokes, volumes, tempo);
    }

    /**
     * Copies every array, so the kit keeps no reference to the caller's arrays.
     */
    private void initialize(String name, String id, byte[] colors, boolean[] stopOnRelease, boolean[] looped, int[] chokes, int[] volumes, int tempo) {
        this.name = name;
        this.id = id;

        this.colors = new byte[colors.length];
        System.arraycopy(colors, 0, this.colors, 0, colors.length);

        this.stopOnRelease = new boolean[stopOnRelease.length];
        System.arraycopy(stopOnRelease, 0, this.stopOnRelease, 0, stopOnRelease.length);
        
        this.looped = new boolean[looped.length];
        System.arraycopy(looped, 0, this.looped, 0, looped.length);

        this.chokes = new int[chokes.length];
        System.arraycopy(chokes, 0, this.chokes, 0, chokes.length);
        
        this.volumes = new int[volumes.length];
        System.arraycopy(volumes, 0, this.volumes, 0, volumes.length);
        this.tempo = tempo;

        // Uses the color array's length as the pad count, so chokes must have at least that many
        // entries.
        buildChokeIndex(colors.length);
    }

    // Groups pad indices by their (positive) choke group.
    private void buildChokeIndex(int fullLength) {
        chokeIndex = new SparseArray<>(0);

        for (int i = 0; i < fullLength; i++) {
            // A choke of zero or below means the pad is in no group. For example, chokes {0,2,2,1}
            // gives group 2 → [1,2] and group 1 → [3].
            if (chokes[i] > 0) {
                ArrayList<Integer> arr = chokeIndex.get(chokes[i]);
                if (arr == null) {
                    arr = new ArrayList<Integer>(2);
                    chokeIndex.put(chokes[i], arr);
                }
                arr.add(i);
            }
        }

    }

    /**
     * Pads are keyed by one-based strings "1".."n". stopOnRelease is written as "1" or "0", looped
     * as a boolean, and volumes are not written at all.
     */
    public JSONObject toJson( boolean onlyFileName )
            throws JSONException {
        JSONObject data = new JSONObject();
        data.put( "id", id );
        data.put( "name", name );
        data.put( "tempo", tempo );

        JSONObject animalsJson = new JSONObject();
        data.put( "files", animalsJson );

        // The pad count comes from the array of the active mode, sampleIds or sampleFiles.
        if( sampleIdMode )
            for (int i = 0; i < sampleIds.length; i++) {
                JSONObject animal = new JSONObject();
                animalsJson.put( Integer.toString(i+1), animal );
                animal.put( "color", AppHelpers.colorNameByCode(colors[i]) );
                animal.put( "stopOnRelease", stopOnRelease[i] ? "1" : "0");
                animal.put( "looped", looped[i]);
                animal.put( "choke", chokes[i]);
            }
        else {
            for( int i = 0; i < sampleFiles.length; i++) {
                JSONObject animal = new JSONObject();
                animalsJson.put( Integer.toString(i+1), animal );
                // A null or empty path leaves the pad's object without a "filename" key.
                if (sampleFiles[i] != null && !sampleFiles[i].isEmpty()) {
                    // Keeps only the text after the last '/', so "/sd/kits/kick.wav" becomes
                    // "kick.wav". A path with no slash gives lastIndexOf -1, and the whole string
                    // is kept.
                    if( onlyFileName )
                        animal.put("filename", sampleFiles[i].substring(sampleFiles[i].lastIndexOf("/") + 1));
                    else
                        animal.put("filename", sampleFiles[i]);
                }
                animal.put( "color", AppHelpers.colorNameByCode(colors[i]) );
                animal.put( "stopOnRelease", stopOnRelease[i] ? "1" : "0");
                animal.put( "looped", looped[i]);
                animal.put( "choke", chokes[i]);
            }
        }

        return data;
    } // toJson()

    int getChoke(int sound) {
        return chokes[sound];
    }

    /**
     * Returns null when no pad is in that group. The list returned is the one held in the index
     * itself.
     */
    public ArrayList<Integer> getChokeIndices(int choke) {
        return chokeIndex.get(choke);
    }

    public byte getColor(int padindex) {
        return colors[padindex];
    }

    int getVolume(int padindex) {
        return volumes[padindex];
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    int getSampleId(int i) {
        return sampleIds[i];
    }

    String getFilename(int i) {
        return sampleFiles[i];
    }

    boolean isStopOnRelease(int padID) {
        return stopOnRelease[padID];
    }

    public int getTempo() {
        return tempo;
    }

    boolean isLooped(int padID) {
        return looped[padID];
    }

    boolean isSampleIdMode() {
        return sampleIdMode;
    }

    /**
     * Changes only the path. The choke index and the mode stay as they are.
     */
    public void setFilename(int index, String path) {
        sampleFiles[index] = path;
    }

    void setTempo(int tempo) {
        this.tempo = tempo;
    }

    private String id, name;
    private String[] sampleFiles;
    private int[] sampleIds;
    private byte[] colors;
    private boolean[] stopOnRelease;
    private boolean sampleIdMode;
    private boolean[] looped;
    private int[] chokes;
    private SparseArray<ArrayList<Integer>> chokeIndex;
    private int[] volumes;
    /**
     * Only the pads-only constructor keeps this default, since initialize overwrites it.
     */
    private int tempo = 120;

} // class JaltaRex
