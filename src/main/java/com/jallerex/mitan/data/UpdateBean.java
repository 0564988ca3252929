/*
 * Update descriptor. vc_code is an int, and constraint is false when unset.
 */
package com.jallerex.mitan.data;

public class UpdateBean {

    public String update;
    public String update_log;
    public String apk_file_url;
    public boolean constraint;
    public int vc_code;
    public String new_md5;

    public String target_size;
}
