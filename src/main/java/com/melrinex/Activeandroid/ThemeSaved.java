/*
 * Persists one theme configuration as a row of the ActiveAndroid table ThemeSaved. Each public
 * field maps to the column named in its annotation, so the column strings, not the field names,
 * set the stored schema. Changing a column string changes what existing rows load into.
 */
package com.melrinex.Activeandroid;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ThemeSaved")
public class ThemeSaved extends Model {
    @Column(name = "SelectedPos")
    public int SelectedPos;
    @Column(name = "BackgroundColor")
    public int BackgroundColor;
    @Column(name = "DateColor")
    public int DateColor;
    @Column(name = "ImgPath")
    public String ImgPath;
    @Column(name = "SelectedFragment")
    public int SelectedFragment;
    @Column(name = "TimeColor")
    public int TimeColor;
    @Column(name = "BattryColor")
    public int BattryColor;
    @Column(name = "MemoText")
    public String MemoText;

}
