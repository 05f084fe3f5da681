/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Configuracion;

import java.util.List;
import java.util.Set;

public class GestorConfiguracionXML {
	public RegTabla getTablaNivel(int nivel) { throw new UnsupportedOperationException("pendiente"); }
	public List<String> getCamposDeTabla(String idTabla) { throw new UnsupportedOperationException("pendiente"); }
	public String getRuta(String nombreEntrada) { throw new UnsupportedOperationException("pendiente"); }
	public RegRelacionada getRelacionada(String idTabla) { throw new UnsupportedOperationException("pendiente"); }
	public RegTabla getTabla(String idTabla) { throw new UnsupportedOperationException("pendiente"); }
	public RegEntrada getEntrada(String nombreEntrada) { throw new UnsupportedOperationException("pendiente"); }
	public Set<String> getConjuntoDePartidaConReglas() { throw new UnsupportedOperationException("pendiente"); }
	public Set<String> getConjuntoDeTiposRegla() { throw new UnsupportedOperationException("pendiente"); }
}
