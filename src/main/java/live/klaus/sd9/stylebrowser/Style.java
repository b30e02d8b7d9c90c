/*
 * Holds one style's section, name and user flag, and renders it as a debug string, a tab-separated
 * line, an array, or a semicolon line that the CSV constructor reads back.
 */
package live.klaus.sd9.stylebrowser;

public class Style
{
    private String name=null;
    private String section=null;
    private boolean userStyle = false;

    public String getName()
    {
        return name;
    }

    public String getSection()
    {
        return section;
    }
    
 
    public boolean isUserStyle()
    {
        return userStyle;
    }
    
    /**
     * Both strings are trimmed, so null for either throws NullPointerException.
     */
    public Style(String section,String name,boolean isUserStyle)
    {
        this.name=name.trim();
        this.section=section.trim();
        this.userStyle=isUserStyle;
    }
    
    /**
     * Reads a line as asCSV writes it, "section;name;USER" or "section;name;"; a non-blank third
     * field marks a user style.
     */
    public Style(String csvLine)
    {
        // The -1 limit keeps trailing empty fields, so "Main;Bold;" still yields line[2] as ""; a
        // line with fewer than two semicolons throws ArrayIndexOutOfBoundsException.
        String[] line=csvLine.split(";", -1);
        this.name=line[1].trim();
        this.section=line[0].trim();
        this.userStyle=!line[2].trim().isEmpty();
    }
    
    @Override
    public String toString()
    {
        return String.format("Style SECTION:%s, NAME:%s, USER:%s", this.getSection(),this.getName(),this.isUserStyle());
    }

    public String getShort()
    {
        return String.format("%s \t %s \t %s", this.getSection(),this.getName(),userStyleText());
    }

    private String userStyleText()
    {
        // Non-user styles get an empty third field, which both this class and StyleModel read back
        // as not user.
        return this.isUserStyle()?"USER":"";
    }

    public String[] asArray()
    {
        return new String[]{section,name,userStyleText()};
    }
    
    public String asCSV()
    {
        return String.format("%s;%s;%s", this.getSection(),this.getName(),userStyleText());
    }


    
    
}
