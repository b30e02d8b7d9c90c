/*
 * Collects styles into one list, parsing semicolon lines read from a file, a stream, text or a
 * list of strings. It answers substring searches over that list and writes it back as semicolon
 * lines. The public isUSER flag, true by default, is read on each query; when it is false, user
 * styles are left out of results. Loaders only append, so loading the same data twice gives
 * duplicates.
 */
package live.klaus.sd9.stylebrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class StyleModel
{
    /**
     * Unfiltered queries return this list itself, so a caller changing such a result changes the
     * model.
     */
    ArrayList<Style> styles = new ArrayList<>();

    public boolean isUSER = true;

    
    
    
    public StyleModel(File f) throws FileNotFoundException, IOException
    {
        buildModel(f);
    }
    
      
        public StyleModel(InputStream is) throws IOException
    {
        // IOUtils.toString reads the whole stream as UTF-8 and leaves closing it to the caller.
        String data=IOUtils.toString(is, "UTF-8");
        buildModel(data);
                
    }
    
    public void addStyles(List<String> styleList) throws IOException
    {
        for (String line : styleList) {
            // Without a limit, split drops trailing empty fields: "A;B;USER" gives three fields
            // and a user style, while "A;B;" gives two and takes the else branch as non-user. A
            // line without ";" has no curStyle[1] and throws ArrayIndexOutOfBoundsException.
            String[] curStyle=line.split(";");
            if (curStyle.length==3){
                styles.add(new Style(curStyle[0], curStyle[1], !curStyle[2].trim().isEmpty()));
            }else{
                styles.add(new Style(curStyle[0], curStyle[1], false));
            }
        }
    }
    
    public void addStyles(InputStream is) throws IOException
    {
        String s=IOUtils.toString(is, "UTF-8");
        // Splitting on "\n" alone leaves "\r" on CRLF lines, which Style trims away. A final "\n"
        // makes no empty line, since split drops trailing empty strings.
        String[] data=s.split("\n");
        for (String line : data) {
            String[] curStyle=line.split(";");
            if (curStyle.length==3){
                styles.add(new Style(curStyle[0], curStyle[1], !curStyle[2].trim().isEmpty()));
            }else{
                styles.add(new Style(curStyle[0], curStyle[1], false));
            }
        }
    }
    
       private void buildModel(String s)
       {
        String[] data=s.split("\n");
        for (String line : data) {
            String[] curStyle=line.split(";");
            if (curStyle.length==3){
                styles.add(new Style(curStyle[0], curStyle[1], !curStyle[2].trim().isEmpty()));
            }else{
                styles.add(new Style(curStyle[0], curStyle[1], false));
            }
        }
        
        
    }
    
    private void buildModel(File f) throws FileNotFoundException, IOException
    {
        String line;
        try (BufferedReader r=new BufferedReader(new FileReader(f, StandardCharsets.UTF_8))) {
            while ((line=r.readLine())!=null) {

                String[] curStyle=line.split(";");
                if (curStyle.length==3){
                    styles.add(new Style(curStyle[0], curStyle[1], !curStyle[2].trim().isEmpty()));
                }else{
                    styles.add(new Style(curStyle[0], curStyle[1], false));
                }
            }
        }
    }

    public ArrayList<Style> getStyleList()
    {
        
        if (isUSER){
            return styles;
        }
        
        
        ArrayList<Style> stylesFound = new ArrayList<>();
        for (Style s : styles) {
            // isUSER is false here, so only non-user styles pass.
            if (isUSER | !s.isUserStyle()){
                stylesFound.add(s);
            }
        }
        return stylesFound;

    }

    public ArrayList<Style> findAll(String search)
    {
        // An empty search with isUSER false goes on to the loop, where every name contains "", so
        // all non-user styles come back. A search made only of spaces matches only names or
        // sections holding those spaces.
        if (search.trim().isEmpty() && isUSER ){
            return styles;
        }

        ArrayList<Style> stylesFound = new ArrayList<>();
        for (Style s : styles) {
            // Case-insensitive substring match on name or section: "bo" finds a style named
            // "Bold".
            if (s.getName().toLowerCase().contains(search.toLowerCase())
                    | s.getSection().toLowerCase().contains(search.toLowerCase())){
                 if (  isUSER | !s.isUserStyle())
                    stylesFound.add(s);
            }
        }
        return stylesFound;

    }

    public ArrayList<Style> findStyle(String search)
    {

        ArrayList<Style> stylesFound = new ArrayList<>();
        for (Style s : styles) {
            if (s.getName().toLowerCase().contains(search.toLowerCase())){
                if (isUSER | !s.isUserStyle())
                stylesFound.add(s);
            }
        }
        return stylesFound;

    }
    
    public ArrayList<Style> findSection(String search)
    {

        ArrayList<Style> stylesFound = new ArrayList<>();
        for (Style s : styles) {
            if (s.getSection().toLowerCase().contains(search.toLowerCase())){
                if(isUSER |    !s.isUserStyle())
                stylesFound.add(s);
            }
        }
        return stylesFound;

    }
    
    public String[] getColumnNames(){
        return new String[]{"SECTION", "STYLE","USER"};
    }
    
    public String asCSV(){

        StringBuilder sb = new StringBuilder();
        for (Style style : styles) {
            // Each line ends in "\n", the separator buildModel splits on, and toFile writes this
            // text as UTF-8 to match the UTF-8 readers.
            sb.append(style.asCSV()).append("\n");
            
        }
        return sb.toString();

    }
    
       public void toFile(File f) throws IOException
       {
        FileUtils.writeStringToFile(f, asCSV(), "UTF-8");
    }
       
       
       
    
    
    
}
