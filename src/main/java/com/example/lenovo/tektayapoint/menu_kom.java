/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.example.lenovo.tektayapoint;

public class menu_kom {
}
