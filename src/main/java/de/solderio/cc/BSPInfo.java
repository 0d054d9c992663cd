package de.solderio.cc;

/**
 * Per record type: how many occurrences exist and a reference to the last one.
 */
class BSPInfo {
  int BSPAnzahl = 0;    //Anzahl der Auspraegungen dieses Belegsatzes
  int BSPStart = 0;     //Referenz auf den letzten Belegsatz
    
}
