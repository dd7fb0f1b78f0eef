package com.ow.gui.iode;

import com.kb.oms.OMSException;
import com.kb.owl.Symbol;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  Exception to report that we don't recognize certain symbols in query expressions.
 */
public class SymbolsNotFoundException extends OMSException {

    /** List of symbols */
    ArrayList symbols;

    /** Construct from an array of symbols;  throw an exception if the array is null. */
    public SymbolsNotFoundException(Symbol[] symbols) {
        // The null check comes after super(), so the superclass is already built when the
        // IllegalArgumentException is thrown.
        super("symbols not found", null);
        if (symbols == null) {
            throw new IllegalArgumentException("symbol list must be non-empty");
        } else {
            this.symbols = new ArrayList(symbols.length);
            for (int i = 0; i < symbols.length; i++) {
                // Duplicates are dropped, keeping the first one seen, so each symbol is reported
                // once.
                if (!this.symbols.contains(symbols[i]))
                    this.symbols.add(symbols[i]);
            }
        }
    }

	/** Construct from a single symbol;  throw an exception if the symbol is null. */
	public SymbolsNotFoundException(Symbol symbol)
	{
		super("symbol not found", symbol);
		if (symbol == null) {
			throw new IllegalArgumentException("symbol must be non-null");
		} else {
			this.symbols = new ArrayList(1);
			this.symbols.add(symbol);
		}
	}

    /**
     *  Get the symbols.
     */
    public Symbol[] getSymbols() {
        Symbol[] a = new Symbol[symbols.size()];
        return (Symbol[]) symbols.toArray(a);
    }

    /**
     * Add a list of symbols to this exception.
     *
     * @param newEx an exception that holds a list of symbols to add.
     */
    public void addSymbols(SymbolsNotFoundException newEx) {
        // Merges the symbols without duplicates, keeping the order in which they were first added.
        Iterator i = newEx.symbols.iterator();
        while (i.hasNext()) {
            Object sym = i.next();
            if (!symbols.contains(sym)) {
                symbols.add(sym);
            }
        }
    }
}
