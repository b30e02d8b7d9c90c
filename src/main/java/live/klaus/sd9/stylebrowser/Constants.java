/*
 * Holds string constants naming a preference path and setting keys for frame size, table column
 * widths, and the current style directory and model file.
 */
package live.klaus.sd9.stylebrowser;

public class Constants 
{
        static String PREFERENCE_PATH="klaus/live/sd9/stylebrowser";
        
        static String SETTINGS_FRAME_WIDTH="frame_width";
        static String SETTINGS_FRAME_HEIGHT="frame_height";
        static String SETTINGS_TABLE_COLUMS_WIDTH="table_columnt_width";
        
        
        public static String CURRENT_STYLE_DIRECTORY="current_style_directory";
        public static String CURRENT_STYLE_MODEL_FILE="current_style_model_file";
}
