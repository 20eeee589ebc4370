package rallavex.configuration;

import java.io.File;
import java.util.Enumeration;

import rallavex.constants.SystemPath;
import rallavex.util.BigBadMama;
import rallavex.util.PHashtable;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

final class ConfigProvision extends ConfigDefaultItem
{
    void preprocessProvisionData(PHashtable hashData)
    {
        // Any value other than "Always" or "Never" is changed into "Dynamic".
        String sValue = "" + hashData.get("usepathnavigator");
        if ((!sValue.equals("Always")) &&
                (!sValue.equals("Never")))
        {
            sValue = "Dynamic";
            hashData.put("usepathnavigator", sValue);
        }
    }// preprocessProvisionData()

    public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
    {
        boolean bResult = true;
        if (sVarName.equals("doprovision"))
        {
            if (isTrue(sVarValue))
            {
                // The status reads PROCESSING before any work starts, and errors from an earlier
                // run are cleared.
                Configuration.set("provisionstatus", "PROCESSING");
                //re-set any obsolete error message that may be left in phone
                Configuration.delete("provisionerrors");

                String sFileName = get("provisionurl", false);
                // A bare file name is looked up under SystemPath.DAT, e.g. "prov.cfg" becomes DAT
                // followed by "prov.cfg".
                if (sFileName.indexOf(File.separatorChar) < 0) // No path given
                    sFileName = new StringBuffer().append(SystemPath.DAT).append(sFileName).toString();
                PHashtable hashVarTable = BigBadMama.buildHashFromFile(sFileName, // Open and read file
                        ',',                // Key - value separator
                        false,              // Don't skip the first line
                        null);              // Use default enumeration order

                // A missing or empty table gives INVALID_DATA, and the data file is left in place.
                if ((hashVarTable != null) &&
                        (hashVarTable.size() > 0))
                {
                    PHashtable hashErrors = new PHashtable();
                    // Errors for each variable are collected in hashErrors, keyed by variable
                    // name.
                    boolean bStatus = ProvisionSupport.setConfigVars(hashVarTable,
                            "INFO_WAIT_DURING_PROVISIONING",
                            true,
                            true,
                            true, // This is phone initiated provisioning
                            hashErrors);
                    if (!bStatus)
                    {
                        // Errors occurred during provisioning: write them to cfg
                        PVector vecLines = new PVector(hashErrors.size());
                        Enumeration varList = hashErrors.keys();
                        while (varList.hasMoreElements())
                        {
                            String sName = (String) varList.nextElement();
                            String sMsg = (String) hashErrors.get(sName);
                            // Each error is stored as one "name,message" line.
                            vecLines.add(new StringBuffer().append(sName).append(",").append(sMsg).toString());
                            Trace.traceError(this, new StringBuffer()
                                    .append("Provision failed for var: ").append(sName)
                                    .append(", Error: ").append(sMsg).toString());
                        }
                        // The status becomes FAILURE if any variable failed, and SUCCESS
                        // otherwise. The data file is deleted in both cases.
                        getManager().setMultiConfigVar("provisionerrors", vecLines);
                        set("provisionstatus", "FAILURE");
                    } else
                    {
                        set("provisionstatus", "SUCCESS");
                    }
                    // Delete data file, as we're done with it:
                    BigBadMama.deleteFile(sFileName);
                } else			//no data in file? (or file doesn't exist?)
                {
                    Trace.traceError(new StringBuffer()
                            .append("Error opening/parsing provision data file: ")
                            .append(sFileName).append(". Aborting...").toString());
                    setConfigVar("provisionstatus", "INVALID_DATA", true, objUI);
                }
            }
            // All other doprovision scenarios (and the final stage of this one)
            // need to remove the doprovision var and NOT report the change:
            Configuration.delete("doprovision");
            //bResult indicates whether the change was reported, not whether it happened:
            //true=reported/false=not reported
        } else		//not doprovision
            bResult = false;		//so other change() methods are called
        return bResult;
    }// onChange()
}
