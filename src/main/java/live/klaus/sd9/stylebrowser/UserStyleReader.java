package live.klaus.sd9.stylebrowser;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a USER_STYLE directory into "section;name;USER" lines, one per entry of each subdirectory.
 */
public class UserStyleReader
{

    File user_style_dir;
    static final String USER_STYLE_DIRECTORY = "USER_STYLE";
    static final String USER_STYLE = "USER";

    static final String DELIMITER = ";";

    /**
     * Reads an USER_STYLE directory and returns a list of styles
     *
     * @param directory the USER_STYLE directory or its parent
     * @return list containing the styles or empty list
     * @throws java.io.FileNotFoundException
     */
    public List<String> parseUserStyleDir(File directory) throws FileNotFoundException
    {
        ArrayList<String> list = new ArrayList<>();

        // Check is direcetory 
        if (!directory.isDirectory()) {
            throw new FileNotFoundException(String.format("%s is not the USER_STYLE directory", directory.getAbsolutePath()));
        }
        File working_dir;

        // Now lets check if the directory is the USER_STYLE 
        working_dir = getUserStyleDir(directory);

        File[] sections = working_dir.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                if (pathname.isDirectory()){
                    return true;
                }else {
                    return false;
                }
            }
        });

        for (File f : sections) {
            String curSection = f.getName();

            // Every entry counts as a style, whether it is a file or a directory. The order
            // follows listFiles and is not sorted.
            File[] styles = f.listFiles();
            for (File style : styles) {
                String line = curSection + DELIMITER + style.getName() + DELIMITER + USER_STYLE;
                list.add(line);
            }

        }

        return list;
    }

    /**
     * Gets the base USER_STYLE directory
     *
     * @param directory the USER_STYLE directory or its parent
     * @return the USER_STYLE directory
     */
    private File getUserStyleDir(File directory) throws FileNotFoundException
    {
        if (directory.getName().equalsIgnoreCase(USER_STYLE_DIRECTORY)) {
            return directory;
        }
        for (File f : directory.listFiles(new DirectoryFilter())) {
            if (f.getName().equalsIgnoreCase(USER_STYLE_DIRECTORY)) {
                return f;
            }
        }
        throw new FileNotFoundException(String.format("%s does not contain the USER_STYLE directory", directory.getAbsolutePath()));
    }

    public class DirectoryFilter implements FileFilter
    {
        @Override
        public boolean accept(File pathname)
        {
            return pathname.isDirectory();
        }
    }

}
