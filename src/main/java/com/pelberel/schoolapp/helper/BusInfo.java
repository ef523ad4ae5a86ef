/*
 * Holds one vehicle route assignment as public String fields, with its ids, names and type, and no
 * logic.
 */
package com.pelberel.schoolapp.helper;

public class BusInfo {

    public String assign_id;
    public String route_id;
    public String route_name;
    public String driver_id;
    public String vehicle_id;
    public String faculty_id;
    public String faculty;
    public String vehicle_name;
    public String type;
}
