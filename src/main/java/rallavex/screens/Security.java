package rallavex.screens;

/**
 * The passwords screen of units without FIPS support: the same screen as SecurityFIPS, on a
 * definition ("passwords" or "passwordsnofips") that leaves out the widgets it has not.
 */
public class Security extends SecurityFIPS
{
}
