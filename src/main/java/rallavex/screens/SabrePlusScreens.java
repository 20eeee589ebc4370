/*
 * Builds a new table mapping base names to replacement names on each getMappings call.
 */
package rallavex.screens;

import rallavex.util.PHashtable;

final public class SabrePlusScreens {

    public static PHashtable getMappings() {
        PHashtable table = new PHashtable(5);
        String sSuffix = "plus";
        table.put("options","optionsplus");
        table.put("cameras","cameras" + sSuffix);
        table.put("cameranames","cameranames" + sSuffix);
        table.put("audiopage2","audiopage2" + sSuffix);
        table.put("videoquality","videoquality" + sSuffix);      
        table.put("generalsetup","generalsetup" + sSuffix);
        // Unlike the other entries, monitors maps to a name without the plus suffix.
        table.put("monitors","tvmonitors");
        return table;
    }
}
