/*
 * Holds the base URL that request paths are appended to.
 */
package database;

public class Constant {


      public static final String Base_Url = "https://www.sample-portal.example/json/";
    
}
