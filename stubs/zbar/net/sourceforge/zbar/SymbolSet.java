package net.sourceforge.zbar;

import java.util.ArrayList;

/** Stand-in for ZBar's result set: the symbols the last scan found (see ImageScanner). */
public class SymbolSet extends ArrayList<Symbol> {
}
