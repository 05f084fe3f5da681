/*
 * Loads each record of an imported declaration file into a rules engine and then runs cross-field
 * checks for the model the record belongs to. inicializarClase must run first. It attaches the
 * engine, clears the rule sets, builds the tree and creates the per-run lists that registroNuevo
 * and addError use. registroNuevo formats each field through estimarSiFormatear and writes it as a
 * partida. It then picks one of the validaEsp methods from the table number and ANDs its result
 * into bValidacionEspecial. reglasDeValidacion combines that flag with the base class's result.
 * Every failed rule goes through an addError overload, which builds an error id and registers it
 * with the file manager.
 */
package es.selbezo.mipf.mi13.motor;

import com.aeat.Configuracion.GestorConfiguracionXML;
import com.aeat.Configuracion.RegEntrada;
import com.aeat.Configuracion.RegError;
import com.aeat.Configuracion.RegTabla;
import com.aeat.GestionFicheros.IGestorFicheros;
import com.aeat.GestionFicheros.Importacion.BOE.ReglasValidacion;
import com.aeat.Utilidades.ExceptionMotor;
import com.aeat.Utilidades.FileWriterAEAT;
import com.aeat.Utilidades.FreezerMotor;
import com.aeat.Utilidades.FuncionesUtiles;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.motorreglas.Motor.IValidador;
import com.aeat.tipos.TipoDatosCampoValor;
import com.aeat.tipos.TipoDatosCampos;
import com.aeat.tipos.TipoDatosTabla;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATControlCuenta;
import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.componentes.AEATLogger;
import es.selbezo.mipf.componentes.Excepcion;
import es.selbezo.mipf.mi13.Mipfj;
import es.selbezo.mipf.mi13.datos.AccesoDatLocal;
import es.selbezo.mipf.mi13.datos.AccesoDatVias;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance works on the engine and file manager given to its constructor, and its per-run
 * state only exists after inicializarClase.
 */
public class EstructuraDatosParaImpresion extends ReglasValidacion {
	/**
	 * Set to true only when getting the configuration manager or building the tree fails in
	 * inicializarClase. Nothing shown here sets it back to false.
	 */
	private boolean errorAlInicializar = false;


	private void setErrorAlInicializar(boolean valor) {
		errorAlInicializar = valor;
	}

	public boolean isErrorAlInicializar() {
		return errorAlInicializar;
	}

	/**
	 * Taken from the engine's main manager in inicializarClase. registroNuevo looks up each
	 * ordinary field's entry here, so it must be set before any record is loaded.
	 */
	private GestorConfiguracionXML gconf = null;
	/**
	 * ent holds the configuration entry of the field registroNuevo is loading at the moment, and
	 * it is replaced for every field.
	 */
	protected void setEnt(RegEntrada ent) {
		this.ent = ent;
	}

	protected RegEntrada getEnt() {
		return ent;
	}

	protected void setGconf(GestorConfiguracionXML gconf) {
		this.gconf = gconf;
	}

	protected GestorConfiguracionXML getGconf() {
		return gconf;
	}


	// Casillas (numero de tres cifras entre parentesis en el literal) que no admiten importes negativos
	private boolean noAdmitenNegativos(String idPartida, Map<String, String> infoCampo){
		// The casilla is the first three-character numeric text found between "(" and the next
		// ")". For "Base (1) neta (012)" the text "1" is skipped as too short and 012 gives 12,
		// which lies in 10..14, so the method returns true. With "(1) x (105)" the value is 105,
		// which matches no range, so it returns false.
		try {
			int posicionLiteral = -1;
			// These three partida names count as non-negative whatever their literal says.
			if ((idPartida.equalsIgnoreCase("YDEVOL")) || (idPartida.equalsIgnoreCase("Y2PLAZO")) || (idPartida.equalsIgnoreCase("Y1PLAZO"))) return true;
			if (infoCampo.containsKey("LITERAL")) {
				String linea = infoCampo.get("LITERAL");
				// Each pass cuts the text just after the current "(" so the next "(" is found. A
				// "(" with no later ")" is passed over.
				while (linea.indexOf("(") > -1) {
					int abreParentesis = linea.indexOf("(");
					if (linea.substring(abreParentesis).indexOf(")") > -1) {
						String posiblePosicionLit = linea.substring(abreParentesis+1, abreParentesis+linea.substring(abreParentesis).indexOf(")"));
						if (  (FuncionesUtiles.esNumerico(posiblePosicionLit)) &&
								(posiblePosicionLit.length()==3) ) {
							posicionLiteral = Integer.valueOf(posiblePosicionLit);
							break;
						}
					}
					linea = linea.substring(abreParentesis + 1);
				}
			}
			// The ranges are tested one after another and the first match returns true. A value
			// outside all of them falls through to false, including the -1 left when there is no
			// LITERAL or no match.
			if ((posicionLiteral >= 1) && (posicionLiteral <= 7)) return true;
			if ((posicionLiteral >= 10) && (posicionLiteral <= 14)) return true;
			if ((posicionLiteral >= 16) && (posicionLiteral <= 20)) return true;
			if ((posicionLiteral >= 23) && (posicionLiteral <= 24)) return true;
			if (posicionLiteral == 30) return true;
			if (posicionLiteral == 32) return true;
			if ((posicionLiteral >= 40) && (posicionLiteral <= 43)) return true;
			if (posicionLiteral == 46) return true;
			if ((posicionLiteral >= 69) && (posicionLiteral <= 74)) return true;
			if (posicionLiteral == 78) return true;
			if (posicionLiteral == 80) return true;
			if ((posicionLiteral >= 106) && (posicionLiteral <= 127)) return true;
			if ((posicionLiteral >= 129) && (posicionLiteral <= 130)) return true;
			if (posicionLiteral == 134) return true;
			if ((posicionLiteral >= 137) && (posicionLiteral <= 138)) return true;
			if ((posicionLiteral >= 152) && (posicionLiteral <= 154)) return true;
			if ((posicionLiteral >= 156) && (posicionLiteral <= 160)) return true;
			if ((posicionLiteral >= 162) && (posicionLiteral <= 163)) return true;
			if ((posicionLiteral >= 165) && (posicionLiteral <= 166)) return true;
			if (posicionLiteral == 169) return true;
			if ((posicionLiteral >= 174) && (posicionLiteral <= 176)) return true;
			if (posicionLiteral == 178) return true;
			if ((posicionLiteral >= 180) && (posicionLiteral <= 186)) return true;
			if (posicionLiteral == 188) return true;
			if (posicionLiteral == 191) return true;
			if (posicionLiteral == 196) return true;
			if ((posicionLiteral >= 215) && (posicionLiteral <= 219)) return true;
			if ((posicionLiteral >= 224) && (posicionLiteral <= 227)) return true;
			if ((posicionLiteral >= 234) && (posicionLiteral <= 237)) return true;
			if (posicionLiteral == 239) return true;
			if (posicionLiteral == 253) return true;
			if (posicionLiteral == 255) return true;
			if (posicionLiteral == 265) return true;
			if (posicionLiteral == 272) return true;
			if (posicionLiteral == 275) return true;
			if ((posicionLiteral >= 300) && (posicionLiteral <= 305)) return true;
			if ((posicionLiteral >= 310) && (posicionLiteral <= 313)) return true;
			if ((posicionLiteral >= 322) && (posicionLiteral <= 323)) return true;
			if ((posicionLiteral >= 329) && (posicionLiteral <= 330)) return true;
			if ((posicionLiteral >= 342) && (posicionLiteral <= 347)) return true;
			if ((posicionLiteral >= 349) && (posicionLiteral <= 350)) return true;
			if ((posicionLiteral >= 366) && (posicionLiteral <= 380)) return true;
			if ((posicionLiteral >= 383) && (posicionLiteral <= 385)) return true;
			if (posicionLiteral == 391) return true;
			if (posicionLiteral == 395) return true;
			if (posicionLiteral == 401) return true;
			if (posicionLiteral == 405) return true;
			if (posicionLiteral == 411) return true;
			if (posicionLiteral == 415) return true;
			if ((posicionLiteral >= 420) && (posicionLiteral <= 424)) return true;
			if ((posicionLiteral >= 440) && (posicionLiteral <= 445)) return true;
			if ((posicionLiteral >= 450) && (posicionLiteral <= 451)) return true;
			if ((posicionLiteral >= 453) && (posicionLiteral <= 454)) return true;
			if ((posicionLiteral >= 456) && (posicionLiteral <= 461)) return true;
			if (posicionLiteral == 465) return true;
			if (posicionLiteral == 470) return true;
			if ((posicionLiteral >= 481) && (posicionLiteral <= 483)) return true;
			if (posicionLiteral == 500) return true;
			if (posicionLiteral == 505) return true;
			if ((posicionLiteral >= 512) && (posicionLiteral <= 514)) return true;
			if (posicionLiteral == 530) return true;
			if ((posicionLiteral >= 532) && (posicionLiteral <= 539)) return true;
			if ((posicionLiteral >= 542) && (posicionLiteral <= 543)) return true;
			if (posicionLiteral == 560) return true;
			if ((posicionLiteral >= 561) && (posicionLiteral <= 569)) return true;
			if (posicionLiteral == 572) return true;
			if (posicionLiteral == 582) return true;
			if (posicionLiteral == 584) return true;
			if ((posicionLiteral >= 585) && (posicionLiteral <= 589)) return true;
			if ((posicionLiteral >= 591) && (posicionLiteral <= 592)) return true;
			if (posicionLiteral == 600) return true;
			if ((posicionLiteral >= 610) && (posicionLiteral <= 617)) return true;
			if (posicionLiteral == 619) return true;
			if ((posicionLiteral >= 621) && (posicionLiteral <= 623)) return true;
			if (posicionLiteral == 630) return true;
			if ((posicionLiteral >= 635) && (posicionLiteral <= 638)) return true;
			if (posicionLiteral == 641) return true;
			if (posicionLiteral == 651) return true;
			if (posicionLiteral == 661) return true;
			if (posicionLiteral == 671) return true;
			if ((posicionLiteral >= 675) && (posicionLiteral <= 681)) return true;
			if ((posicionLiteral >= 683) && (posicionLiteral <= 717)) return true;
			if ((posicionLiteral >= 720) && (posicionLiteral <= 752)) return true;
			if (posicionLiteral == 754) return true;
			if ((posicionLiteral >= 756) && (posicionLiteral <= 759)) return true;
			if ((posicionLiteral >= 761) && (posicionLiteral <= 762)) return true;
			if ((posicionLiteral >= 768) && (posicionLiteral <= 769)) return true;
			if ((posicionLiteral >= 770) && (posicionLiteral <= 779)) return true;
			if ((posicionLiteral >= 780) && (posicionLiteral <= 788)) return true;
			if ((posicionLiteral >= 795) && (posicionLiteral <= 980)) return true;
			if (posicionLiteral == 982) return true;
			if ((posicionLiteral >= 984) && (posicionLiteral <= 997)) return true;



			return false;

		} catch (Exception epe) {
			FuncionesUtiles.muestraError(epe);
			return false;
		}
	}
	/**
	 * Called from inicializarClase only when Constantes reports the print module. It makes this
	 * instance's engine the application's rules engine.
	 */
	private void inicializaGestorConMotor() {
		Aplicacion.setMotorReglas(getPrvMotor());
	}
	/**
	 * Looks up the configuration entry named by the field's VALOR, or by idTabla when there is no
	 * VALOR. It returns true only when that entry's ADMITENEGATIVOS property is "1", compared
	 * without case. A missing entry, a missing property or any other failure gives false.
	 */
	protected boolean admiteNegativos(String idTabla, Map<String, String> hmEntrada) {
		try {

			// The concatenation turns a null idTabla into the text "null" rather than failing
			// here.
			String objetivo = "" + idTabla;
			if ((hmEntrada != null) && (hmEntrada.get("VALOR") != null)) {
				objetivo = hmEntrada.get("VALOR").toString();
			}
			RegEntrada r = getPrvMotor().getGestorConfiguracion().getEntrada(objetivo);
			String admiteNegativos = r.getPropiedad("ADMITENEGATIVOS").toString();
			return admiteNegativos.equalsIgnoreCase("1");
		} catch (Exception epe) {
			return false;
		}
	}
	/**
	 * A debug-only consistency check. For each BOE field it compares TIPODATO with the casilla
	 * list in noAdmitenNegativos and with ADMITENEGATIVOS in the configuration, and it prints a
	 * message on each mismatch. It changes no state, and without a BOE manager it returns at once.
	 */
	protected void compruebaEntradas(){
		if (getGestorBOE() == null) return;
		Set<String> claves = getGestorBOE().getCampos().keySet();

		String nombreRaizParaCompararA = "";
		Map infoXml = null;
		for (Iterator it = claves.iterator(); it.hasNext();) {
			String sActual = it.next().toString();
			// The key is reduced by the helper before it is compared, so the lookups use the
			// reduced name and not the raw key.
			nombreRaizParaCompararA = FuncionesUtiles.dameNombrePartidaSinParentesis(sActual);
			infoXml = (Map)getGestorBOE().getCampos().get(sActual);
			if ((infoXml != null) && (infoXml.containsKey("TIPODATO"))) {

				// Comparing without case means a NumSigno field is checked both here and again
				// against ADMITENEGATIVOS below.
				if (((String)infoXml.get("TIPODATO")).equalsIgnoreCase("NUMSIGNO")) {
					if (noAdmitenNegativos(nombreRaizParaCompararA, infoXml)) {
						FuncionesUtiles.muestraInfoDebug("Partida " + sActual + " esta como NumSigno pero NO deberia admitir negativos...");
					}
				}


				// Only NUM fields of LONGITUD 13 are checked against the casilla list. When the
				// field has a VALOR, that name replaces the root name here, and the replacement
				// also carries into the ADMITENEGATIVOS checks for the same field.
				if (	(((String)infoXml.get("TIPODATO")).equalsIgnoreCase("NUM")) &&
						(infoXml.get("LONGITUD") != null) &&
						(((String)infoXml.get("LONGITUD")).equalsIgnoreCase("13"))
					) {

					if (infoXml.containsKey("VALOR")) {
						nombreRaizParaCompararA = (String)infoXml.get("VALOR");
					}

					if (!noAdmitenNegativos(nombreRaizParaCompararA, infoXml)) {
						FuncionesUtiles.muestraInfoDebug("Partida " + sActual + " esta como Num pero SI deberia admitir negativos...");
					}
				}



				if (((String)infoXml.get("TIPODATO")).equalsIgnoreCase("NumSigno")) {
					if (!admiteNegativos(nombreRaizParaCompararA, infoXml)) {
						FuncionesUtiles.muestraInfoDebug("En Entradas.Xml la partida " + nombreRaizParaCompararA + " dice que deberia ser Num en Vez de NumSigno...");
					}
				}

				if (((String)infoXml.get("TIPODATO")).equalsIgnoreCase("Num")) {
					if (admiteNegativos(nombreRaizParaCompararA, infoXml)) {
						FuncionesUtiles.muestraInfoDebug("En Entradas.Xml la partida " + nombreRaizParaCompararA + " dice que deberia ser NumSigno en Vez de Num...");
					}
				}


			}
		}
	}

	// Reparte el texto en dos partidas: por el primer espacio si caben (11 y 12 caracteres), si no a los 11 caracteres
	public void troceaCadenaEn2Lineas(String cadena, String partidaLinea1, String partidaLinea2) {
		try {
			String linea1;
			String linea2 = "";
			if (cadena.contains(" ")) {
				linea1 = cadena.substring(0, cadena.indexOf(' '));
				linea2 = cadena.substring(cadena.indexOf(' ') + 1);
				if ((linea1.length() > 11) || (linea2.length() > 12)) {
					linea1 = cadena.substring(0, 11);
					linea2 = cadena.substring(11);
				}
			} else if (cadena.length() > 11) {
				linea1 = cadena.substring(0, 11);
				linea2 = cadena.substring(11);
			} else {
				// A text of 11 characters or fewer with no space goes whole into the first
				// partida, and the second partida is set to "".
				linea1 = cadena;
			}
			getPrvMotor().establecerPartida(partidaLinea1, linea1);
			getPrvMotor().establecerPartida(partidaLinea2, linea2);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
	}

	/**
	 * Only stores the file manager and engine in the base class. inicializarClase must still run
	 * before any validation.
	 */
	public EstructuraDatosParaImpresion(IGestorFicheros gestor, IMotor prvmot){
		super(gestor, prvmot);
	}


	/**
	 * Prepares one validation run. It clears the list of sheets missing from the file
	 * (registroNuevo removes every sheet it sees), links the BOE manager to the engine and runs
	 * the debug checks. It then creates fresh error and table lists, clears the configuration rule
	 * sets and builds the engine tree. Failures are not thrown; they are only shown and flagged
	 * through isErrorAlInicializar. registroNuevo later needs a non-null instanciaPdfMipf.
	 */
	public void inicializarClase(PdfMipf instanciaPdfMipf, String motorAImprimir, String origen_aux) {
		if (instanciaPdfMipf != null) {
			if (instanciaPdfMipf.getListaDeHojasQueNoVienenEnElFichero() == null) {
				instanciaPdfMipf.setListaDeHojasQueNoVienenEnElFichero(new ArrayList<>());
			}
			instanciaPdfMipf.getListaDeHojasQueNoVienenEnElFichero().clear();
		}

		// The flag is static, so turning it on here affects every instance.
		setFlagComprobacionesMI(true);

		setOrigenAUX(origen_aux);
		setMotorAImprimir(motorAImprimir);

		getGestorBOE().setMotor(getPrvMotor());
		setInstanciaPdfMipf(instanciaPdfMipf);
		if (Constantes.isEsModuloDeImpresion()) inicializaGestorConMotor();
		compruebaEntradas();
		setValidadorModelo(getPrvMotor().getInterfazParaEjecutarFuncionesDelModelo(
		));
		// Fresh lists make deduplication of generic errors and first-time record creation per
		// table apply to this run only.
		setListaErroresANoRepetir(new ArrayList<String>());
		setTablasCreadas(new ArrayList<String>());
		try {
			setGconf(
					(GestorConfiguracionXML)getPrvMotor().getGestorPrincipal().
					getClass("ClaseGestorConfiguracion"));
			// The collected rule sets are emptied before construirArbol(true) rebuilds the tree.
			getGconf().getConjuntoDePartidaConReglas().clear();

			getGconf().getConjuntoDeTiposRegla().clear();

			getPrvMotor().construirArbol(true);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			setErrorAlInicializar(true);
		}




	}

	/**
	 * With no PdfMipf, the PdfMipf initialisation in the two-argument form is skipped, but the
	 * re-read can still happen.
	 */
	@Override
	public boolean reglasDeValidacion(String fichero) {


		return reglasDeValidacion(fichero, null);
	}

	/**
	 * Runs the base validation first and then reads bValidacionEspecial, which the per-record
	 * checks may have changed. The non-short-circuit & has no extra effect here because the flag
	 * is read through a plain getter.
	 */
	public boolean reglasDeValidacion(String fichero, PdfMipf instanciaPdfMipf) {


		boolean resultado = (super.reglasDeValidacion(fichero) & isbValidacionEspecial());

		if (instanciaPdfMipf != null) instanciaPdfMipf.inicializaClase(getPrvMotor(), getOrigenAUX());



		// When the checks are enabled and page data was read, the file is opened again and read to
		// the end, and the lines are discarded. Any effect of that pass comes from lineaSiguiente
		// itself.
		if ((isFlagComprobacionesMI()) && (GestorTraduccionesBOEMipf.vectorPaginasLeidoDelFichero.length() > 0)) {
			// The error list must be an ArrayList for this cast. The entries recorded so far are
			// copied aside and appended after the re-read, so they end up after whatever the
			// re-read leaves in the list.
			List listaError = (List)((ArrayList)getListaErrores()).clone();
			abrirFichero(fichero);
			String linea = lineaSiguiente();
			while (linea != null) {
				linea = lineaSiguiente();
			}
			cerrarFichero();
			for (int k=0; k<listaError.size(); k++) {
				((List)getListaErrores()).add(listaError.get(k));
			}
			listaError.clear();
			listaError = null;
		}

		return resultado;
	}



	/**
	 * For the VARNAT and VARCL entries, "0" counts as the default value. Every other entry or
	 * value is decided by the base class.
	 */
	@SuppressWarnings("unchecked")
	protected boolean esValorPorDefecto(String valorAComprobar, RegEntrada entradaAComprobar) {
		if (    (  (entradaAComprobar.getIdVariable().equalsIgnoreCase("VARNAT")) || (entradaAComprobar.getIdVariable().equalsIgnoreCase("VARCL"))   ) &&
				(valorAComprobar.equalsIgnoreCase("0"))
			) {
			return true;
		} else {
		return super.esValorPorDefecto(valorAComprobar, entradaAComprobar);
		}
	}

	// Vuelca los campos del registro en el motor y aplica despues la validacion especial del modelo
	protected boolean registroNuevo(TipoDatosTabla tabla, TipoDatosTabla tablaFijos, List<TipoDatosCampoValor> lista) throws ExceptionMotor {

		String pasoACampo = "";
		String nombreTabla = null;
		// dfa is frozen before dfafm is released, so the engine stays frozen from loading the
		// fields until the special validation ends. Both are released at the end, also when the
		// record is empty or fails.
		FreezerMotor dfafm = new FreezerMotor(getPrvMotor());
		FreezerMotor dfa = new FreezerMotor(getPrvMotor());
		try {

			dfafm.freeze();

			// The table's CONSTANTE names the sheet. Removing it marks that sheet as present in
			// the file, and the same constant later gives the table number.
			nombreTabla = (String)tabla.getPropiedadesTabla().get("CONSTANTE");

			if (getInstanciaPdfMipf().getListaDeHojasQueNoVienenEnElFichero().contains(nombreTabla)) {
				getInstanciaPdfMipf().getListaDeHojasQueNoVienenEnElFichero().remove(nombreTabla);
			}

			// A record with no fields returns true right away. No model check runs,
			// bValidacionEspecial is left as it was and the flag check at the end is skipped.
			if (lista.size() == 0) return true;

			Map infoCampo = null;

			for (int s=0; s<lista.size(); s++) {
				pasoACampo = lista.get(s).getNombreCampo();

				String prefijoTablaVirtual = "";
				infoCampo = null;
				List listaDeCampos = tabla.getCampos();
				try {
					// If the field is missing from the table definition, or the lookup throws,
					// infoCampo stays null and the field is handled as having no properties.
					int posProp = TipoDatosCampos.indiceListaContieneCampo(listaDeCampos, lista.get(s).getNombreCampo());
					if (posProp > -1) {
						infoCampo = ((TipoDatosCampos)listaDeCampos.get(posProp)).getPropiedadesCampos();
					}
				} catch (Exception ignorar) {}

				if (infoCampo != null) {

					// A TABLAVIRTUAL action makes the partida name and any created table name
					// carry the FICTICIA_ prefix.
					if ((infoCampo.get("ACCION") != null) && (((String)infoCampo.get("ACCION")).trim().toUpperCase().startsWith("TABLAVIRTUAL"))) {
						prefijoTablaVirtual = "FICTICIA_";
					}
				}


				String infoCampoEntrada = lista.get(s).getNombreCampo();
				String cadPartida = lista.get(s).getNombreCampo();
				String formatoEspecial;
				// For "PARTIDA_ESPECIAL_CADNUM" the remainder "CADNUM" is the partida name and
				// also the format handed to estimarSiFormatear. The configuration lookup and
				// record creation below are skipped.
				if (infoCampoEntrada.toUpperCase().startsWith("PARTIDA_ESPECIAL_")) {
					formatoEspecial = infoCampoEntrada.substring("PARTIDA_ESPECIAL_".length());
					infoCampoEntrada = infoCampoEntrada.substring("PARTIDA_ESPECIAL_".length());
					cadPartida = infoCampoEntrada;
				} else {
					formatoEspecial = null;
					setEnt(getGconf().getEntrada(infoCampoEntrada));
					// A field with both ACCION and VALOR writes to the partida named by VALOR,
					// without needing a configuration entry. Any other field must have an entry,
					// or the record fails with an Excepcion.
					if ((infoCampo != null) && (infoCampo.containsKey("ACCION")) && (infoCampo.containsKey("VALOR"))) {
						infoCampoEntrada = (String)infoCampo.get("VALOR");
					} else {
						if (getEnt() == null) {
							throw new Excepcion("Campo " + infoCampoEntrada + " no encontrado en entradas!!!");
						}  else {
							String infoNombreTabla = getEnt().getPropiedad("IDTABLA").toString();
							// One record is added per table the first time one of its fields is
							// seen in this run, unless the field has TABLA or MUEVETABLA. The DP
							// table only gets a record when it has none yet.
							if ((!getTablasCreadas().contains(infoNombreTabla)) && (infoCampo.get("TABLA") == null) && (infoCampo.get("MUEVETABLA") == null)) {
								getTablasCreadas().add(infoNombreTabla);
								if ((!infoNombreTabla.equalsIgnoreCase("DP")) || (getPrvMotor().recordCount("DP") <= 0)) {
									getPrvMotor().anniadirRegistro(infoNombreTabla);
								}
							}

						}
					}
				}


				if  (	(infoCampo != null) && (infoCampo.get("ACCION") != null) ) {
					// An Ignora field is skipped only after the record creation above has already
					// run for it.
					if ( ((String)infoCampo.get("ACCION")).trim().equalsIgnoreCase("Ignora")) continue;

					if ( ((String)infoCampo.get("ACCION")).trim().toUpperCase().startsWith("TABLAVIRTUAL")) {
						cadPartida = prefijoTablaVirtual + infoCampoEntrada;
						// An action ending in CREARTABLA adds a record to the prefixed TABLA
						// before this field's value is written.
						if ( ((String)infoCampo.get("ACCION")).trim().toUpperCase().endsWith("CREARTABLA")) {
							getPrvMotor().anniadirRegistro(prefijoTablaVirtual + (String)infoCampo.get("TABLA"));
						}
					}
				}

				// estimarSiFormatear may write partidas itself and return null. When the raw value
				// equals SIGUIENTES, both trimmed and compared without case, the returned value is
				// dropped, but any partidas written inside estimarSiFormatear stay.
				String infoArreglada = estimarSiFormatear(infoCampoEntrada, lista.get(s).getValor(), formatoEspecial, infoCampo);
				if (	(infoCampo != null) &&
						(infoCampo.get("SIGUIENTES") != null) &&
						( ((String)infoCampo.get("SIGUIENTES")).trim().equalsIgnoreCase(lista.get(s).getValor().trim()) )
					) {
					infoArreglada = null;
				}
				if (infoArreglada != null) {
					// A failed write throws, which ends the record through the catch below.
					if (!establecerPartida(
								cadPartida, formateaValor(infoArreglada, infoCampo)
								)
						) {
						throw new Excepcion("Error al grabar campo...");
					}
				}


			}




			// The flag is set back to true for each record and then ANDed with this record's
			// check. After all records it therefore reflects the last record that reached this
			// point.
			setbValidacionEspecial(true);

			String idTabla = (String)tabla.getPropiedadesTabla().get("CONSTANTE");
			String numTabla;
			// "<T111" gives "111" from characters 2 to 4, and "303A" gives "303" from the first
			// three. Non-numeric text leaves -1, which matches no case, so no model check runs.
			if (idTabla.startsWith("<")) {
				numTabla = idTabla.substring(2, 5);
			} else {
				numTabla = idTabla.substring(0, 3);
			}
			int iNumTabla = -1;
			try {
				iNumTabla = Integer.parseInt(numTabla);
			} catch (Exception ignorar) {}


			dfa.freeze();
			dfafm.unfreeze();

			// When the MIPF cursor reports position 0, it is moved to the first record before the
			// checks read partidas.
			if (getPrvMotor().getPosicion("MIPF") == 0) {
				getPrvMotor().moveFirst("MIPF");
			}

			// Other table numbers leave the flag true. Each check records its own errors through
			// addError.
			switch (iNumTabla) {
			case 111:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp111());
				break;
			case 115:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp115());
				break;
			case 123:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp123());
				break;
			case 130:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp130());
				break;
			case 131:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp131());
				break;
			case 303:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp303());
				break;
			case 310:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp310());
				break;
			case 311:
				setbValidacionEspecial(isbValidacionEspecial() & validaEsp311());
				break;
			}

			dfa.unfreeze();
		} catch (Exception epe) {
			// pasoACampo still names the field that was being loaded when the failure happened. It
			// stays as the last field when the failure comes from the model check.
			FuncionesUtiles.muestraAviso(" Ultimo campo : " + pasoACampo);

			throw (ExceptionMotor)epe;

		} finally {
			dfafm.unfreeze();
			dfa.unfreeze();
		}

		// With the static checks flag off, the record counts as valid even though the checks ran
		// and may have recorded errors.
		if (!isFlagComprobacionesMI()) {
			setbValidacionEspecial(true);
		}
		
		
		return isbValidacionEspecial();

	}


	/**
	 * Reads partidas from the engine and checks them against each other. Each failed rule calls
	 * addError with the field and an offset and clears resultado, and all rules run so every error
	 * is recorded. Any exception, such as a non-numeric EJER, registers the generic EEEE111 error
	 * under key "111" and returns false.
	 */
	private boolean validaEsp111() {
		try{
			boolean resultado = true;

			int tipoBUFF = 0;
			boolean buffN = false;
			String buff = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();

			buffN = buff.equals("N");

			// BUFF1, once upper-cased, must be I, U, G or N. Only U sets tipoBUFF to 1, which
			// later requires an account.
			if (!(buff.equals("I") || buff.equals("U") || buff.equals("G") || buff.equals("N"))){
				addError("BUFF1");
				resultado = false;
			}

			if (buff.equals("U")){
				tipoBUFF = 1;
			}

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("EJER"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("EJER");
				resultado = false;
			}
			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");
			// A quarter 1T to 4T or a month 1 to 12 is accepted. "07" passes as 7, while "13" and
			// "X" add PERIODO errors.
			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T") || periodo.equals("4T"))){
				if (!FuncionesUtiles.esNumerico(periodo)){
					addError("PERIODO");
					resultado = false;
				}
				else{
					tmpValor = Integer.parseInt(periodo);
					if (tmpValor < 1 || tmpValor > 12){
						addError("PERIODO");
						resultado = false;
					}
				}
			}

			String strTmpValor = getPrvMotor().obtenerPartidaString("APES_RAZON").trim();
			String nif = getPrvMotor().obtenerPartidaString("NIF").trim();
			boolean esFisica = FuncionesUtiles.nifFisica(nif);

			// The nifvalido result is turned into text and parsed, so any result other than "true"
			// counts as an invalid NIF.
			if (nif.equals("") || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}

			if (strTmpValor.length() < 2){
				addError("APES_RAZON",1);
				resultado = false;
			}
			else{
				if (esFisica){
					// For a natural person, a name whose first three characters are the same is
					// rejected, for example "AAA".
					if (strTmpValor.substring(0, 1).equals(strTmpValor.substring(1, 2)) && strTmpValor.substring(1, 2).equals(strTmpValor.substring(2, 3))){
						addError("APES_RAZON");
						resultado = false;
					}
				}
			}

			if (esFisica){
				if (strTmpValor.matches(".*\\d.*")){
					addError("APES_RAZON", 2);
					resultado = false;
				}
			}

			// T030 is parsed leniently, so unparsable text counts as 0. Under N it must be zero,
			// and otherwise it must not be.
			double tmpValorD = doubleParseDouble(getPrvMotor().obtenerPartidaString("T030"));
			if (buffN && (tmpValorD != 0)) {
				addError("T030",1);
				resultado = false;
			}
			if (!buffN && (tmpValorD == 0)){
				addError("T030",2);
				resultado = false;
			}

			String ccc = getPrvMotor().obtenerPartidaString("CCC").trim();
			boolean bCCC = ccc.equals("");
			// Under N no account is allowed, and under U one is required. Any account given must
			// get 0 from controlaCuenta.
			if (buffN && !bCCC) {
				addError("CCC",2);
				resultado = false;
			}
			if ((tipoBUFF != 0) && bCCC) {
				addError("CCC",1);
				resultado = false;
			}
			if (!bCCC && (AEATControlCuenta.controlaCuenta(ccc) != 0)) {
				addError("CCC");
				resultado = false;
			}

			boolean comp = getPrvMotor().obtenerPartidaString("COMP").equalsIgnoreCase("true");
			String tmpJustificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			// With COMP, a NIF that does not start with P, Q or S needs ZJUSTIFI. Without COMP,
			// ZJUSTIFI must be empty.
			if (comp && (!nif.startsWith("P") && !nif.startsWith("Q") && !nif.startsWith("S")) && tmpJustificacion.equals("")){
				addError("ZJUSTIFI");
				resultado = false;
			}
			else{
				if (!comp && !tmpJustificacion.equals("")){
					addError("ZJUSTIFI", 1);
					resultado = false;
				}
			}
			return resultado;
		}
		catch(Exception e){
			// The error id and key carry the table number, so the failure is recorded as a single
			// generic error and no later rule runs.
			RegError r=new RegError();
			r.setIdError("EEEE111");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("111",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}

	}


	/**
	 * Same pattern as validaEsp111, with its own rules for the amount, the direct debit, the
	 * account and the holder. Any exception records EEEE115.
	 */
	private boolean validaEsp115() {
		try{
			boolean resultado = true;

			String buff = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();

			if (buff.equals("U")) {
				// NOIMPFP goes through the generic addError, which drops it when option V is "S"
				// and records it at most once per run.
				addError("NOIMPFP",true);
				resultado = false;
			}

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("EJER"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("EJER");
				resultado = false;
			}
			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");
			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T") || periodo.equals("4T"))){
				if (!FuncionesUtiles.esNumerico(periodo)){
					addError("PERIODO");
					resultado = false;
				}
				else{
					tmpValor = Integer.parseInt(periodo);
					if (tmpValor < 1 || tmpValor > 12){
						addError("PERIODO");
						resultado = false;
					}
				}
			}


			// IMPORTE must equal RESUL exactly as doubles. Non-numeric text in either one ends in
			// the catch.
			double importe = Double.parseDouble(getPrvMotor().obtenerPartidaString("RESUL"));
			if (importe != Double.parseDouble(getPrvMotor().obtenerPartidaString("IMPORTE"))) {
				addError("IMPORTE");
				resultado = false;
			}

			String tmpADEUDO = getPrvMotor().obtenerPartidaString("ADEUDO");
			int tipoADEUDO = 0;
			// tipoADEUDO is 1 for X or D and 0 otherwise.
			if (tmpADEUDO.equals("X") || tmpADEUDO.equals("D")) {
				tipoADEUDO = 1;
			}

			String ccc = getPrvMotor().obtenerPartidaString("CCC").trim();
			boolean bCCC = ccc.equals("");

			// parseBoolean makes EFECTIVO true only for "true" in any case.
			boolean efectivo = Boolean.parseBoolean(getPrvMotor().obtenerPartidaString("EFECTIVO"));
			// A non-zero amount needs EFECTIVO or an ADEUDO of X or D. A zero amount allows
			// neither EFECTIVO nor X.
			if ((importe != 0) && !efectivo && (tipoADEUDO == 0)) {
				addError("ADEUDO", 1);
				resultado = false;
			}
			if ((importe == 0) && (efectivo || tmpADEUDO.trim().equalsIgnoreCase("X"))) {
				addError("ADEUDO", 2);
				resultado = false;
			}

			if (tmpADEUDO.equalsIgnoreCase("D")){
				addError("NOIMPFP",true);
				resultado = false;
			}
			if (efectivo && !bCCC) {
				addError("CCC",2);
				resultado = false;
			}
			// With X or D, EFECTIVO is not allowed and an account is required that passes
			// controlaCuenta.
			if (tipoADEUDO != 0) {
				if (efectivo){
					addError("ADEUDO");
					resultado = false;
				}

				if (bCCC){
					addError("CCC",1);
					resultado = false;
				}
				else{
					if (AEATControlCuenta.controlaCuenta(ccc) != 0){
						addError("CCC");
						resultado = false;
					}
				}
			}


			String nif = getPrvMotor().obtenerPartidaString("NIF");
			// The NIF is not trimmed before this length test. The model function must return a
			// Boolean for the cast to work.
			if ((nif.length() == 9) && ((Boolean)getValidadorModelo().ejecutarFuncion("esNIFMercantil", new Object[]{nif}))){
				addError("EMERCAN",false);
				resultado = false;
			}

			if (nif.equals("") || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}
			boolean esFisica = FuncionesUtiles.nifFisica(nif);
			String apesrazpon = getPrvMotor().obtenerPartidaString("APES_RAZON").trim();
			if (apesrazpon.length() < 2){
				addError("APES_RAZON",1);
				resultado = false;
			}
			else{
				if (esFisica){
					if (apesrazpon.substring(0, 1).equals(apesrazpon.substring(1, 2)) && apesrazpon.substring(1, 2).equals(apesrazpon.substring(2, 3))){
						addError("APES_RAZON");
						resultado = false;
					}
				}
			}
			if (esFisica){
				if (apesrazpon.matches(".*\\d.*")){
					addError("APES_RAZON",2);
					resultado = false;
				}
			}


			String tmpNombre = getPrvMotor().obtenerPartidaString("NOMBRE").trim();
			if (esFisica && (tmpNombre.length() == 0)){
				addError("NOMBRE",1);
				resultado = false;
			}

			// Unless option V is "N", a BUFF1 of U and an ADEUDO of D must come together. A null
			// alc map fails here and ends in the catch.
			if (!alc.get("V").equals("N")){
				if (buff.equals("U") && !tmpADEUDO.equals("D")){
					addError("ADEUDO",4);
					resultado = false;
				}
				if (!buff.equals("U") && tmpADEUDO.equals("D")){
					addError("ADEUDO",5);
					resultado = false;
				}
			}
			// An ADEUDO other than empty or X is accepted only when V is "S" (any case) and the
			// value is D. For example, D with V "N" adds offset 6, and so does "Z" with V "S".
			if ((!tmpADEUDO.equals("")) && (!tmpADEUDO.equals("X"))) {
				if (!alc.get("V").equalsIgnoreCase("S")) {
					addError("ADEUDO",6);
					resultado = false;
				} else {
					if (!tmpADEUDO.equals("D")) {
						addError("ADEUDO",6);
						resultado = false;
					}
				}
			}

			String tmpJustificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			// A non-empty ZJUSTIFI sets R_WC to true on the engine.
			if (!tmpJustificacion.equals("")) getPrvMotor().establecerPartida("R_WC", true);

			return resultado;
		}
		catch(Exception e){
			RegError r=new RegError();
			r.setIdError("EEEE115");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("115",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Same pattern for table 123, driven by LIQUID, FPAGO and the account. Any exception records
	 * EEEE123.
	 */
	private boolean validaEsp123() {
		try{
			boolean resultado = true;

			// BUFF1 is not upper-cased here. The first checks compare it without case, while the
			// V-dependent checks and the R_W1 step below use equals.
			String buff = getPrvMotor().obtenerPartidaString("BUFF1");

			if (buff.equalsIgnoreCase("U")) {
				addError("NOIMPFP",true);
				resultado = false;
			}

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("EJER"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("EJER");
				resultado = false;
			}
			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");

			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T") || periodo.equals("4T"))){
				if (!FuncionesUtiles.esNumerico(periodo)){
					addError("PERIODO");
					resultado = false;
				}
				else{
					tmpValor = Integer.parseInt(periodo);
					if (tmpValor < 1 || tmpValor > 12){
						addError("PERIODO");
						resultado = false;
					}
				}
			}

			double liquido = Double.parseDouble(getPrvMotor().obtenerPartidaString("LIQUID"));
			if (liquido != Double.parseDouble(getPrvMotor().obtenerPartidaString("IMPORTE"))) {
				addError("IMPORTE");
				resultado = false;
			}
			// A zero LIQUID requires BUFF1 N, and a non-zero LIQUID forbids it.
			if ((liquido == 0) && !buff.equalsIgnoreCase("N")) {
				addError("LIQUID",2);
				resultado = false;
			}
			if ((liquido != 0) && buff.equalsIgnoreCase("N")) {
				addError("LIQUID",1);
				resultado = false;
			}

			// FPAGO must parse as an integer. 1 forbids an account, 2 and 3 require a valid one, 3
			// also adds NOIMPFP, and above 3 is an error.
			int FPAG = Integer.parseInt(getPrvMotor().obtenerPartidaString("FPAGO"));
			if ((liquido > 0) && (FPAG == 0)) {
				addError("FPAGO",1);
				resultado = false;
			}
			if (FPAG > 3){
				addError("FPAGO");
				resultado = false;
			}

			if (FPAG == 3){
				addError("NOIMPFP",true);
				resultado = false;
			}

			String ccc = getPrvMotor().obtenerPartidaString("CCC").trim();
			boolean bCCC = ccc.equals("");
			if ((FPAG == 1) && !bCCC) {
				addError("CCC",2);
				resultado = false;
			}
			if ((FPAG == 2) || (FPAG == 3)) {
				if (bCCC){
					addError("CCC", 1);
					resultado = false;
				}
				else{
					if (AEATControlCuenta.controlaCuenta(ccc) != 0){
						addError("CCC");
						resultado = false;
					}
				}
			}

			String nif = getPrvMotor().obtenerPartidaString("NIF").trim();
			if (((nif.length() == 9) && ((Boolean)getValidadorModelo().ejecutarFuncion("esNIFMercantil", new Object[]{nif})))){
				addError("EMERCAN",false);
				resultado = false;
			}

			if (nif.equals("") || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}
			boolean esFisica = FuncionesUtiles.nifFisica(nif);
			String apesrazpon = getPrvMotor().obtenerPartidaString("APES_RAZON").trim();
			if (apesrazpon.length() < 2){
				addError("APES_RAZON",1);
				resultado = false;
			}
			else{
				if (esFisica){
					if (apesrazpon.substring(0, 1).equals(apesrazpon.substring(1, 2)) && apesrazpon.substring(1, 2).equals(apesrazpon.substring(2, 3))){
						addError("APES_RAZON");
						resultado = false;
					}
				}
			}
			if (esFisica){
				if (apesrazpon.matches(".*\\d.*")){
					addError("APES_RAZON",2);
					resultado = false;
				}
			}

			String tmpNombre = getPrvMotor().obtenerPartidaString("NOMBRE").trim();
			if (esFisica && (tmpNombre.length() == 0)){
				addError("NOMBRE",1);
				resultado = false;
			}

			// A zero LIQUID allows only FPAGO 0.
			if ((liquido == 0) && (FPAG != 0)){
				addError("FPAGO", 3);
				resultado = false;
			}

			if (!alc.get("V").equals("N")){
				if (!buff.equals("U") && (FPAG == 3)){
					addError("FPAGO",5);
					resultado = false;
				}
				if (buff.equals("U") && (FPAG != 3)){
					addError("FPAGO",4);
					resultado = false;
				}
			}

			// Under N, R_W1 is set to true on the engine.
			if (buff.equals("N")) {
				getPrvMotor().establecerPartida("R_W1", true);
			}

			String tmpJustificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			if (!tmpJustificacion.equals("")) getPrvMotor().establecerPartida("R_WC", true);

			return resultado;
		}
		catch(Exception e){
			RegError r=new RegError();
			r.setIdError("EEEE123");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("123",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Same pattern for table 130. Only quarters are accepted, the NIF must belong to a natural
	 * person and the account field is R_CCC1. Any exception records EEEE130.
	 */
	private boolean validaEsp130() {
		try{
			boolean resultado = true;

			String buff = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();

			if (buff.equals("U")) {
				addError("NOIMPFP",true);
				resultado = false;
			}
			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("EJER"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("EJER");
				resultado = false;
			}
			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");
			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T") || periodo.equals("4T"))){
				addError("PERIODO");
				resultado = false;
			}

			// SUMAPAGFR must be zero in 1T, and TOTLIQ80 may not exceed 100.
			if ((Double.parseDouble(getPrvMotor().obtenerPartidaString("SUMAPAGFR")) != 0) && periodo.equals("1T")) {
				addError("SUMAPAGFR");
				resultado = false;
			}
			if (Double.parseDouble(getPrvMotor().obtenerPartidaString("TOTLIQ80")) > 100) {
				addError("TOTLIQ80");
				resultado = false;
			}

			double totalDIF = Double.parseDouble(getPrvMotor().obtenerPartidaString("TOTLIQDIF"));
			double totalDED = Double.parseDouble(getPrvMotor().obtenerPartidaString("TOTLIQDED"));
			double totalDED2 = Double.parseDouble(getPrvMotor().obtenerPartidaString("TOTLIQDVI"));



			// When TOTLIQDIF is not positive, TOTLIQDED and TOTLIQDVI must both be zero. TOTLIQDED
			// must be zero in 1T, and TOTLIQDVI may not exceed 660.14.
			if ((totalDIF <= 0) && ((totalDED != 0) || (totalDED2 != 0))){
				addError("TOTLIQDVI",1);
				resultado = false;
			}
			if ((totalDED != 0) && periodo.equals("1T")){
				addError("TOTLIQDED");
				resultado = false;
			}

			if ((totalDED2 > 660.14)){
				addError("TOTLIQDVI");
				resultado = false;
			}
			double totalDEV = Double.parseDouble(getPrvMotor().obtenerPartidaString("TOTLIQCUOT"));
			double importe = Double.parseDouble(getPrvMotor().obtenerPartidaString("IMPORTE"));
			// A non-negative TOTLIQCUOT must equal IMPORTE, and a negative one requires IMPORTE 0.
			if ((totalDEV >= 0) && (totalDEV != importe)) {
				addError("IMPORTE");
				resultado = false;
			}
			if ((totalDEV < 0) && (importe != 0)) {
				addError("IMPORTE",1);
				resultado = false;
			}

			boolean WDRD = getPrvMotor().obtenerPartidaString("WDRD").equalsIgnoreCase("true");
			// A negative result outside 4T needs WDRD, and a non-negative result forbids it.
			if ((totalDEV < 0) && !periodo.equals("4T") && !WDRD) {
				addError("WDRD");
				resultado = false;
			}
			if ((totalDEV >= 0) && WDRD) {
				addError("WDRD",1);
				resultado = false;
			}
			// Example: TOTLIQCUOT -50 in 2T under N skips the first three tests and reaches the
			// else branch, which adds offset 1. WDRD must also be true in that case. A positive
			// result under N adds offset 1 through the first branch instead.
			if ((totalDEV < 0) && (periodo.equals("4T")) && !buff.equals("N")){
				addError("TOTLIQCUOT",3);
				resultado = false;
			}
			if ((totalDEV == 0) && (!buff.equals("N"))){
				addError("TOTLIQCUOT",2);
				resultado = false;
			}
			if (totalDEV > 0 && buff.equals("N")){
				addError("TOTLIQCUOT",1);
				resultado = false;
			}
			else if  ((totalDEV != 0) && ((!periodo.equals("4T")) && buff.equals("N"))){
				addError("TOTLIQCUOT",1);
				resultado = false;
			}

			int FPAG = Integer.parseInt(getPrvMotor().obtenerPartidaString("FPAGO"));
			// A non-positive result allows only FPAGO 0, while a positive IMPORTE or result
			// requires a non-zero one.
			if ((totalDEV <= 0) && (FPAG != 0)){
				addError("FPAGO", 3);
				resultado = false;
			}
			if ((importe > 0) && (FPAG == 0)) {
				addError("FPAGO",1);
				resultado = false;
			}
			if ((totalDEV > 0) && (FPAG == 0)) {
				addError("FPAGO",2);
				resultado = false;
			}
			if (FPAG > 3){
				addError("FPAGO");
				resultado = false;
			}

			if (FPAG == 3){
				addError("NOIMPFP",true);
				resultado = false;
			}

			String ccc = getPrvMotor().obtenerPartidaString("R_CCC1").trim();
			boolean bCCC = ccc.equals("");
			if (((FPAG == 2) || (FPAG == 3)) && bCCC) {
				addError("R_CCC1",1);
				resultado = false;
			}
			// FPAGO 1 with an account adds offset 2 and skips the account check. In every other
			// case, an account that is present must pass controlaCuenta.
			if ((FPAG == 1) && !bCCC) {
				addError("R_CCC1",2);
				resultado = false;
			}
			else if (!bCCC){
				if (AEATControlCuenta.controlaCuenta(ccc) != 0){
					addError("R_CCC1");
					resultado = false;
				}
			}

			String tmpJustificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			// A non-empty ZJUSTIFI must start with "130".
			if (!tmpJustificacion.equals("") && !tmpJustificacion.startsWith("130")){
				addError("ZJUSTIFI");
				resultado = false;
			}

			String nif = getPrvMotor().obtenerPartidaString("NIF").trim();
			boolean esFisica = FuncionesUtiles.nifFisica(nif);
			if (nif.equals("") || !esFisica || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}
			String campoCompara = getPrvMotor().obtenerPartidaString("APELLI1").trim();
			if (campoCompara.length() < 2){
				addError("APELLI1",1);
				resultado = false;
			}
			else {
				if (esFisica){
					if (campoCompara.substring(0, 1).equals(campoCompara.substring(1, 2)) && campoCompara.substring(1, 2).equals(campoCompara.substring(2, 3))){
						addError("APELLI1");
						resultado = false;
					}
				}
			}
			if (esFisica){
				if (campoCompara.matches(".*\\d.*")){
					addError("APELLI1",2);
					resultado = false;
				}
			}

			String tmpNombre = getPrvMotor().obtenerPartidaString("NOMBRE").trim();
			if (esFisica && (tmpNombre.length() == 0)){
				addError("NOMBRE",1);
				resultado = false;
			}


			// A positive result in 4T under N adds this error on top of offset 1 from the earlier
			// branch.
			if ((totalDEV > 0) && (periodo.equals("4T")) && (buff.equals("N"))) {
				addError("TOTLIQCUOT");
				resultado = false;
			}
			if (!alc.get("V").equals("N")){
				if (!buff.equals("U") && (FPAG == 3)) {
					addError("FPAGO", 5);
					resultado = false;
				}
				if (buff.equals("U") && (FPAG != 3)) {
					addError("FPAGO", 4);
					resultado = false;
				}
			}

			if (buff.equals("N")) {
				getPrvMotor().establecerPartida("R_W1", true);
			}

			if (!tmpJustificacion.equals("")) getPrvMotor().establecerPartida("R_WC", true);

			return resultado;
		}
		catch(Exception e){
			RegError r=new RegError();
			r.setIdError("EEEE130");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("130",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Same pattern for table 131, using the R_ partidas. Any exception records EEEE131.
	 */
	private boolean validaEsp131() {
		try{
			boolean resultado = true;

			String buff = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();

			if (buff.equals("U")) {
				addError("NOIMPFP",true);
				resultado = false;
			}

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("EJER"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("EJER");
				resultado = false;
			}

			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");
			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T") || periodo.equals("4T"))){
				addError("PERIODO");
				resultado = false;
			}

			if (Double.parseDouble(getPrvMotor().obtenerPartidaString("ART80BIS")) > 100) {
				addError("ART80BIS");
				resultado = false;
			}

			// R_DIF, R_ADC and R_DEDVI follow the same rules as TOTLIQDIF, TOTLIQDED and TOTLIQDVI
			// in validaEsp130.
			double r_DIF = Double.parseDouble(getPrvMotor().obtenerPartidaString("R_DIF"));
			double r_ADC = Double.parseDouble(getPrvMotor().obtenerPartidaString("R_ADC"));
			double r_DEDVI = Double.parseDouble(getPrvMotor().obtenerPartidaString("R_DEDVI"));

			if ((r_DIF <= 0) && ((r_ADC != 0) || (r_DEDVI != 0))){
				addError("R_DEDVI",1);
				resultado = false;
			}
			if ((r_ADC != 0) && periodo.equals("1T")){
				addError("R_ADC");
				resultado = false;
			}

			if ((r_DEDVI > 660.14)){
				addError("R_DEDVI");
				resultado = false;
			}

			double importe = Double.parseDouble(getPrvMotor().obtenerPartidaString("R_DECOM"));
			double ingreso = Double.parseDouble(getPrvMotor().obtenerPartidaString("R_II"));
			if ((importe >= 0) && (importe != ingreso)) {
				addError("R_II");
				resultado = false;
			}
			if ((importe < 0) && (ingreso != 0)) {
				addError("R_II",1);
				resultado = false;
			}


			boolean WDRD = getPrvMotor().obtenerPartidaString("WDRD").equalsIgnoreCase("true");
			if ((importe < 0) && !periodo.equals("4T") && !WDRD) {
				addError("WDRD");
				resultado = false;
			}
			if ((importe >= 0) && WDRD) {
				addError("WDRD",1);
				resultado = false;
			}

			if ((importe < 0) && (periodo.equals("4T")) && !buff.equals("N")){
				addError("R_DECOM",3);
				resultado = false;
			}

			if ((importe == 0) && (!buff.equals("N"))){
				addError("R_DECOM",2);
				resultado = false;
			}
			if ((importe > 0) && buff.equals("N") ){
				addError("R_DECOM",1);
				resultado = false;
			}
			else
				if ((importe != 0) && ((!periodo.equals("4T")) && buff.equals("N"))) {
					addError("R_DECOM",1);
					resultado = false;
				}

			int FPAG = Integer.parseInt(getPrvMotor().obtenerPartidaString("FPAGO"));
			if ((importe <= 0) && (FPAG != 0)){
				addError("FPAGO",3);
				resultado = false;
			}
			// Only one of the two FPAGO errors can be added: a positive R_II with FPAGO 0 gives
			// offset 1, and otherwise a positive R_DECOM gives offset 2.
			if ((Double.parseDouble(getPrvMotor().obtenerPartidaString("R_II")) > 0) && (FPAG == 0)) {
				addError("FPAGO",1);
				resultado = false;
			}
			else
				if ((importe > 0) && (FPAG == 0)){
					addError("FPAGO",2);
					resultado = false;
				}
			if (FPAG > 3){
				addError("FPAGO");
				resultado = false;
			}

			if (FPAG == 3){
				addError("NOIMPFP",true);
				resultado = false;
			}

			// R_CCC1 is not trimmed here, so text made only of spaces counts as an account and
			// goes to controlaCuenta.
			String ccc = getPrvMotor().obtenerPartidaString("R_CCC1");
			boolean bCCC = ccc.equals("");
			if (((FPAG == 2) || (FPAG == 3)) && bCCC) {
				addError("R_CCC1",1);
				resultado = false;
			}
			if ((FPAG == 1) && !bCCC) {
				addError("R_CCC1",2);
				resultado = false;
			}
			else if (!bCCC){
				if (AEATControlCuenta.controlaCuenta(ccc) != 0){
					addError("R_CCC1");
					resultado = false;
				}
			}

			String tmpJustificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			// An empty justification, one made only of digits such as "999", or one starting with
			// "131" is accepted, while "ABC" adds the error.
			if (!tmpJustificacion.equals("") && !tmpJustificacion.matches("\\d*") && (!tmpJustificacion.startsWith("131"))){
				addError("ZJUSTIFI");
				resultado = false;
			}

			String nif = getPrvMotor().obtenerPartidaString("NIF").trim();
			boolean esFisica = FuncionesUtiles.nifFisica(nif);
			if (nif.equals("") || !esFisica || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}
			String APES_RAZON = getPrvMotor().obtenerPartidaString("APES_RAZON").trim();
			if (APES_RAZON.length() < 2){
				addError("APES_RAZON",1);
				resultado = false;
			}
			else{
				if (esFisica){
					if (APES_RAZON.substring(0, 1).equals(APES_RAZON.substring(1, 2)) && APES_RAZON.substring(1, 2).equals(APES_RAZON.substring(2, 3))){
						addError("APES_RAZON");
						resultado = false;
					}
				}
			}
			if (esFisica){
				if (APES_RAZON.matches(".*\\d.*")){
					addError("APES_RAZON",2);
					resultado = false;
				}
			}

			String nombre = getPrvMotor().obtenerPartidaString("NOMBRE").trim();
			// For a non-natural person, only an empty name and surname together add the plain
			// NOMBRE error.
			if (!esFisica && (APES_RAZON + nombre).length() == 0){
				addError("NOMBRE");
				resultado = false;
			}
			if (esFisica && (nombre.length() == 0)){
				addError("NOMBRE",1);
				resultado = false;
			}


			if ((importe > 0) && (periodo.equals("4T")) && (buff.equals("N"))) {
				addError("R_DECOM");
				resultado = false;
			}


			if (!alc.get("V").equals("N")){
				if (!buff.equals("U") && (FPAG == 3)){
					addError("FPAGO",5);
					resultado = false;
				}
				if (buff.equals("U") && (FPAG != 3)){
					addError("FPAGO",4);
					resultado = false;
				}
			}

			if (buff.equals("N")) {
				getPrvMotor().establecerPartida("R_W1", true);
			}

			if (!tmpJustificacion.equals("")) getPrvMotor().establecerPartida("R_WC", true);

			return resultado;
		}
		catch(Exception e){
			RegError r=new RegError();
			r.setIdError("EEEE131");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("131",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Same pattern for table 303, with integer amounts from obtenerPartidaLongSinDecimales. It
	 * checks the rate lines, the chain of totals down to ZRESLI, where the result goes (ZNEG, ZDEV
	 * or ZIMPORTE303), both accounts and the flag fields. Any exception records EEEE303.
	 */
	private boolean validaEsp303() {
		try{
			boolean resultado = true;

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("ZEJER"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("ZEJER");
				resultado = false;
			}
			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");
			boolean isperi24 = false;

			// DVRE is parsed before the period checks, so a non-numeric DVRE ends the whole check
			// in the catch.
			int DVRE = Integer.parseInt(getPrvMotor().obtenerPartidaString("DVRE"));
			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T") || periodo.equals("4T"))){
				if (!FuncionesUtiles.esNumerico(periodo)){
					addError("PERIODO");
					resultado = false;
				}
				else{
					tmpValor = Integer.parseInt(periodo);
					// Months 1 to 11 set isperi24, and month 12 does not. Every quarter combined
					// with DVRE 1 adds PERIODO offset 1.
					if (tmpValor >= 1 && tmpValor <= 12){
						if (tmpValor < 12){
							isperi24 = true;
						}
					}
					else{
						addError("PERIODO");
						resultado = false;
					}
				}
			}
			else {
				if (periodo.endsWith("T") && (DVRE == 1)){
					addError("PERIODO",1);
					resultado = false;
				}
			}

			long zDEV = obtenerPartidaLongSinDecimales("ZDEV");
			// ZDEV must be zero in 1T to 3T, and in months 1 to 11 when DVRE is 2.
			if ((periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T")) && (zDEV != 0)) {
				addError("ZDEV");
				resultado = false;
			}
			if (isperi24 && (DVRE == 2) && (zDEV != 0)){
				addError("ZDEV",3);
				resultado = false;
			}

			long tmpCUOTA;
			long tmpBI;
			long tmpPOR;
			// For each of the six lines, the cuota is only compared when both base and cuota are
			// positive. A non-zero base or cuota with a zero rate adds offset 1.
			for (int i = 1;i <= 6; i++) {
				tmpBI = obtenerPartidaLongSinDecimales( "ZBI" + i);
				tmpPOR = obtenerPartidaLongSinDecimales( "ZPOR" + i);
				tmpCUOTA = obtenerPartidaLongSinDecimales( "ZCUOTA" + i);

				// The exact quotient is rounded half up to scale 0. Example: ZBI 1001 and ZPOR 2100
				// give 2102100 / 10000 = 210.21, so the expected cuota is 210.
				long cuota = new BigDecimal(tmpBI).multiply(new BigDecimal(tmpPOR), MathContext.UNLIMITED).divide(new BigDecimal(10000)).setScale(0, RoundingMode.HALF_UP).longValueExact();
				if (tmpBI > 0) {
					if (tmpCUOTA > 0) {
						// Margen de tolerancia de la cuota; en los tres primeros tipos depende de la base
						long margenSuperior=10000;
						long margenInferior=1000;
						if (i <= 3) {
							margenSuperior=(tmpBI / 100);
							if (margenSuperior < 0) margenSuperior = -margenSuperior;
							margenInferior=margenSuperior;
						}
						if (((tmpCUOTA > cuota+margenSuperior) || (tmpCUOTA < cuota-margenInferior))){
							addError("ZCUOTA" + i);
							resultado = false;
						}
					}
				}

				if ((tmpBI != 0) || (tmpCUOTA != 0)) {
					if (tmpPOR == 0){
						addError("ZCUOTA" + i, 1);
						resultado = false;
					}
				}
			}

			long tmpTOTCUOTA = obtenerPartidaLongSinDecimales( "ZTOTCUOTA");
			if (tmpTOTCUOTA != (obtenerPartidaLongSinDecimales( "ZCUOTA" + 1) + obtenerPartidaLongSinDecimales( "ZCUOTA" + 2) + obtenerPartidaLongSinDecimales( "ZCUOTA" + 3) + obtenerPartidaLongSinDecimales( "ZCUOTA" + 4) + obtenerPartidaLongSinDecimales( "ZCUOTA" + 5) + obtenerPartidaLongSinDecimales( "ZCUOTA" + 6) + obtenerPartidaLongSinDecimales( "ZCUOTA" + 7))){
				addError("ZTOTCUOTA");
				resultado = false;
			}

			long tmpCUOTAINI = obtenerPartidaLongSinDecimales("Z37");
			if (tmpCUOTAINI != (obtenerPartidaLongSinDecimales("Z23") + obtenerPartidaLongSinDecimales("Z25") + obtenerPartidaLongSinDecimales("Z27") + obtenerPartidaLongSinDecimales("Z29") + obtenerPartidaLongSinDecimales("Z31") + obtenerPartidaLongSinDecimales("Z33") + obtenerPartidaLongSinDecimales("Z34") + obtenerPartidaLongSinDecimales("Z35") + obtenerPartidaLongSinDecimales("Z36"))){
				addError("Z37");
				resultado = false;
			}

			long tmpCUOABO = obtenerPartidaLongSinDecimales("Z38");
			// The chain is Z38 = ZTOTCUOTA - Z37, then ZRES = Z40 - Z41 + ZREGANU, then ZRESLI =
			// ZRES - ZADEDU.
			if (tmpCUOABO != (tmpTOTCUOTA-tmpCUOTAINI)){
				addError("Z38");
				resultado = false;
			}

			long tmpPCTPAGOFRACCIONADO = obtenerPartidaLongSinDecimales("Z39");
			// The percentage is capped at 10000, the same scale used in the divisions above.
			if (tmpPCTPAGOFRACCIONADO > 10000){
				addError("Z39");
				resultado = false;
			}

			long tmpIMPPAGOFRACCIONADO = obtenerPartidaLongSinDecimales("Z40");
			// This step rounds HALF_UP, like the cuota per rate. Z38 10001 at Z39 2000 gives
			// 2000.2, so 2000, and Z40 is accepted within 10000 either side.
			long tmpt = new BigDecimal(tmpCUOABO).multiply(new BigDecimal(tmpPCTPAGOFRACCIONADO), MathContext.UNLIMITED).divide(new BigDecimal(10000),0,RoundingMode.HALF_UP).longValueExact();
			if ((tmpIMPPAGOFRACCIONADO > (tmpt+10000)) || (tmpIMPPAGOFRACCIONADO < (tmpt-10000))){
				addError("Z40");
				resultado = false;
			}

			long tmpRESULTADO = obtenerPartidaLongSinDecimales("ZRES");
			if (tmpRESULTADO != (tmpIMPPAGOFRACCIONADO - obtenerPartidaLongSinDecimales("Z41") + obtenerPartidaLongSinDecimales("ZREGANU"))){
				addError("ZRES");
				resultado = false;
			}

			long tmpRESULTADOLIQ = obtenerPartidaLongSinDecimales("ZRESLI");
			long tmpTOTALDEDUCIR = obtenerPartidaLongSinDecimales("ZADEDU");
			if (tmpRESULTADOLIQ != (tmpRESULTADO - tmpTOTALDEDUCIR)){
				addError("ZRESLI",3);
				resultado = false;
			}
			long tmpRESULTADOMENOS = obtenerPartidaLongSinDecimales("ZNEG");
			// A negative ZRESLI must equal ZNEG or ZDEV in size. For example, ZRESLI -300 with
			// ZNEG 0 and ZDEV 300 passes.
			if ((tmpRESULTADOLIQ < 0) && (tmpRESULTADOMENOS != Math.abs(tmpRESULTADOLIQ)) && (zDEV != Math.abs(tmpRESULTADOLIQ))){
				addError("ZDEV", 2);
				resultado = false;
			}
			long tmpIMPORTE = obtenerPartidaLongSinDecimales("ZIMPORTE303");
			if ((tmpRESULTADOLIQ > 0) && (tmpIMPORTE != tmpRESULTADOLIQ)){
				addError("ZIMPORTE303");
				resultado = false;
			}

			// A zero result requires ZNEG, ZDEV and ZIMPORTE303 to add up to zero.
			if ((tmpRESULTADOLIQ == 0) && ((tmpRESULTADOMENOS + zDEV + tmpIMPORTE) != 0)){
				addError("ZIMPORTE303", 1);
				resultado = false;
			}
			String buff1 = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();
			if	((tmpRESULTADOLIQ == 0) && !buff1.equals("N")){
				addError("ZRESLI",2);
				resultado = false;
			}

			if (((tmpRESULTADOLIQ != 0) && buff1.equals("N"))){
				addError("ZRESLI",1);
				resultado = false;
			}

			// ZNEG, ZDEV and ZIMPORTE303 are tested pairwise, so at most one of them may be
			// non-zero.
			if ((tmpRESULTADOMENOS != 0) && (zDEV != 0)){
				addError("ZDEV", 1);
				resultado = false;
			}
			if ((tmpRESULTADOMENOS != 0) && (tmpIMPORTE != 0)){
				addError("ZIMPORTE303", 2);
				resultado = false;
			}
			if ((zDEV != 0) && (tmpIMPORTE != 0)){
				addError("ZIMPORTE303", 3);
				resultado = false;
			}

			String zCCC2 = getPrvMotor().obtenerPartidaString("ZCCC2");
			boolean bzCCC2 = zCCC2.equals("");
			// ZCCC2 is required exactly when ZDEV is non-zero, and any ZCCC2 given must pass
			// controlaCuenta.
			if ((zDEV != 0) && bzCCC2) {
				addError("ZCCC2",2);
				resultado = false;
			}
			if ((zDEV == 0) && !bzCCC2){
				addError("ZCCC2",1);
				resultado = false;
			}
			if (!bzCCC2){
				if (AEATControlCuenta.controlaCuenta(zCCC2) != 0){
					addError("ZCCC2");
					resultado = false;
				}
			}

			String zCCC1 = getPrvMotor().obtenerPartidaString("ZCCC1");
			boolean bzCCC1 = zCCC1.equals("");

			if ((tmpIMPORTE == 0) && !bzCCC1){
				addError("ZCCC1",5);
				resultado = false;
			}

			// Under U an empty ZCCC1 adds offset 4. Otherwise any ZCCC1 given must pass
			// controlaCuenta, and having both accounts adds ZCCC1 offset 3.
			if ((buff1.equals("U") && bzCCC1)){
				addError("ZCCC1", 4);
				resultado = false;
			}
			else{
				if (!bzCCC1){
					if (AEATControlCuenta.controlaCuenta(zCCC1) != 0){
						addError("ZCCC1");
						resultado = false;
					}
				}
			}

			if ((!bzCCC1) && (!bzCCC2)){
				addError("ZCCC1",3);
				resultado = false;
			}

			String buffcomp = getPrvMotor().obtenerPartidaString("BUFFCOMP");
			// BUFFCOMP is compared here as raw text and parsed further down, where it must be 0 or
			// 1.
			if ((tmpRESULTADO > 0) && (tmpTOTALDEDUCIR > tmpRESULTADO) && buffcomp.equals("1")){
				addError("BUFFCOMP", 1);
				resultado = false;
			}
			if (tmpTOTALDEDUCIR != 0 && buffcomp.equals("0")){
				addError("BUFFCOMP",2);
				resultado = false;
			}

			String zjustificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			if (buffcomp.equals("0") && !zjustificacion.equals("")){
				addError("ZJUSTIFI",1);
				resultado = false;
			}
			// A non-empty ZJUSTIFI must start with "302" or "303", and it must be empty when
			// BUFFCOMP is "0".
			if (!zjustificacion.equals("") && !zjustificacion.startsWith("302") && !zjustificacion.startsWith("303")){
				addError("ZJUSTIFI");
				resultado = false;
			}

			String zNIF = getPrvMotor().obtenerPartidaString("ZNIF").trim();
			if (zNIF.equals("") || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{zNIF}).toString())){
				addError("ZNIF");
				resultado = false;
			}
			boolean esFisica = FuncionesUtiles.nifFisica(zNIF);

			String campoCompara = getPrvMotor().obtenerPartidaString("ZAPELLIDOS").trim();
			if (campoCompara.length() < 2){
				addError("ZAPELLIDOS",1);
				resultado = false;
			}
			else{
				if (esFisica){
					if (campoCompara.substring(0, 1).equals(campoCompara.substring(1, 2)) && campoCompara.substring(1, 2).equals(campoCompara.substring(2, 3))){
						addError("ZAPELLIDOS");
						resultado = false;
					}
				}
			}

			if (esFisica){
				if (campoCompara.matches(".*\\d.*")){
					addError("ZAPELLIDOS",2);
					resultado = false;
				}
			}

			String tmpNombre = getPrvMotor().obtenerPartidaString("ZNOMBRE").trim();
			if (esFisica && (tmpNombre.length() == 0)){
				addError("ZNOMBRE",1);
				resultado = false;
			}

			int compdvre = Integer.parseInt(getPrvMotor().obtenerPartidaString("DVRE").trim());
			if (compdvre != 1 && compdvre != 2){
				addError("DVRE");
				resultado = false;
			}

			int comz1 = Integer.parseInt(getPrvMotor().obtenerPartidaString("Z1").trim());
			if (comz1 != 0 && comz1 != 1){
				addError("Z1");
				resultado = false;
			}
			// ZDEV together with ZNEG adds this Z1 error as well as ZDEV offset 1 from earlier.
			if (zDEV != 0 && tmpRESULTADOMENOS != 0){
				addError("Z1",1);
				resultado = false;
			}

			int compbuffcomp = Integer.parseInt(getPrvMotor().obtenerPartidaString("BUFFCOMP").trim());
			if (compbuffcomp != 0 && compbuffcomp != 1){
				addError("BUFFCOMP");
				resultado = false;
			}
			String compCONJUNTA = getPrvMotor().obtenerPartidaString("CONJUNTA").trim();
			if (!compCONJUNTA.equals("") && !compCONJUNTA.equals("1")){
				addError("CONJUNTA");
				resultado = false;
			}

			String compCONCURSO = getPrvMotor().obtenerPartidaString("CONCURSO").trim();
			if (!compCONCURSO.equals("") && !compCONCURSO.equals("1") && !compCONCURSO.equals("2")){
				addError("CONCURSO");
				resultado = false;
			}



			return resultado;
		}
		catch(Exception e){
			RegError r = new RegError();
			r.setIdError("EEEE303");
			r.setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESPECIAL");
			getGestorFichero().addError("303",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Drops everything from the first "." with no rounding, so "123.99" gives 123 and "-0.5" gives
	 * 0. Empty text or a comma decimal throws NumberFormatException, which the validators turn
	 * into their generic error.
	 */
	private long obtenerPartidaLongSinDecimales(String campo) {
		String tmpValor = getPrvMotor().obtenerPartidaString(campo);
		if (tmpValor.indexOf(".") != -1){
			tmpValor = tmpValor.substring(0,tmpValor.indexOf("."));
		}
		return Long.parseLong(tmpValor);
	}


	/**
	 * Same pattern for table 310, using the I_ partidas. Only 1T to 3T are accepted. Any exception
	 * records EEEE310.
	 */
	private boolean validaEsp310() {
		try{
			boolean resultado = true;
			String strTmpValor;

			String buff = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();
			if (buff.equals("U")) {
				addError("NOIMPFP",true);
				resultado = false;
			}

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("ZEJERC"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("ZEJERC");
				resultado = false;
			}

			String periodo = getPrvMotor().obtenerPartidaString("PERIODO");
			if (!(periodo.equals("1T") || periodo.equals("2T") || periodo.equals("3T"))){
				addError("PERIODO");
				resultado = false;
			}

			double resultadoLIQ = Double.parseDouble(getPrvMotor().obtenerPartidaString("I_RESLI"));
			double resultadoMENOS = Double.parseDouble(getPrvMotor().obtenerPartidaString("I_IC"));
			// A negative I_RESLI requires I_IC to equal it in size, a positive one requires I_II
			// to equal it, and a zero one requires both to be zero.
			if (resultadoLIQ < 0) {
				if (resultadoMENOS != Math.abs(resultadoLIQ)){
					addError("I_IC");
					resultado = false;
				}
			}

			double importe =  Double.parseDouble(getPrvMotor().obtenerPartidaString("I_II"));
			if ((resultadoLIQ > 0) && (importe != resultadoLIQ)){
				addError("I_II");
				resultado = false;
			}

			if ((resultadoLIQ == 0) && ((resultadoMENOS != 0) || (importe != 0))){
				addError("I_II", 3);
				resultado = false;
			}
			if ((resultadoMENOS != 0) && (importe != 0)){
				addError("I_II", 1);
				resultado = false;
			}

			int fpagoc = Integer.parseInt(getPrvMotor().obtenerPartidaString("I_FPAGOC"));
			// I_FPAGOC must be non-zero exactly when I_II is non-zero. Above 3 is an error, and 3
			// adds NOIMPFP.
			if ((importe != 0) && (fpagoc == 0)){
				addError("I_FPAGOC",1);
				resultado = false;
			}
			if ((importe == 0) && (fpagoc != 0)){
				addError("I_FPAGOC",2);
				resultado = false;
			}

			if (fpagoc > 3){
				addError("I_FPAGOC");
				resultado = false;
			}

			if (fpagoc == 3){
				addError("NOIMPFP",true);
				resultado = false;
			}

			if (!alc.get("V").equals("N")){
				if (fpagoc != 3 && buff.equals("U")){
					addError("I_FPAGOC",4);
					resultado = false;
				}
				if (fpagoc == 3 && !buff.equals("U")){
					addError("I_FPAGOC",5);
					resultado = false;
				}
			}

			String ccc = getPrvMotor().obtenerPartidaString("I_CCC");
			boolean bCCC = ccc.equals("");
			if ((fpagoc == 2) || (fpagoc == 3)) {
				if (bCCC){
					addError("I_CCC",1);
					resultado = false;
				}
			}
			// FPAGO 1 with an account adds offset 2 and skips controlaCuenta. Otherwise any
			// account given must pass it.
			if ((fpagoc == 1) && !bCCC) {
				addError("I_CCC",2);
				resultado = false;
			}
			else{
				if (!bCCC){
					if (AEATControlCuenta.controlaCuenta(ccc) != 0){
						addError("I_CCC");
						resultado = false;
					}
				}
			}

			String nif = getPrvMotor().obtenerPartidaString("NIF").trim();
			if (nif.equals("") || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}
			boolean esFisica = FuncionesUtiles.nifFisica(nif);
			String campoCompara = getPrvMotor().obtenerPartidaString("APELL").trim();
			if (campoCompara.length() < 2){
				addError("APELL",1);
				resultado = false;
			}
			else{
				if (esFisica){
					if (campoCompara.substring(0, 1).equals(campoCompara.substring(1, 2)) && campoCompara.substring(1, 2).equals(campoCompara.substring(2, 3))){
						addError("APELL");
						resultado = false;
					}
				}
			}
			if (esFisica){
				if (campoCompara.matches(".*\\d.*")){
					addError("APELL",2);
					resultado = false;
				}
			}

			String tmpNombre = getPrvMotor().obtenerPartidaString("NOMBRE").trim();
			if (!esFisica && ( (campoCompara + tmpNombre).length() == 0 )){
				addError("NOMBRE");
				resultado = false;
			}
			if (esFisica && (tmpNombre.length() == 0)){
				addError("NOMBRE",1);
				resultado = false;
			}

			// This adds I_II offset 1 again through the numbered addError, which does not
			// deduplicate, so the same code can be recorded twice.
			if (buff.equals("N") && (importe != 0)) {
				addError("I_II", 1);
				resultado = false;
			}
			// Under N, I_W1 is set on the engine, and a non-empty I_JUSTIFI sets I_WC.
			if (buff.equals("N")) {
				getPrvMotor().establecerPartida("I_W1", true);
			}

			strTmpValor = getPrvMotor().obtenerPartidaString("I_JUSTIFI").trim();
			if (!strTmpValor.equals("")) getPrvMotor().establecerPartida("I_WC", true);

			return resultado;

		}
		catch(Exception e){
			RegError r = new RegError();
			r.setIdError("EEEE310");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("310",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Same pattern for table 311. It has no period check, and its partidas are T016D, COMPD,
	 * IMPDEV and IMPORTE with accounts CCC1 and CCC2. Any exception records EEEE311.
	 */
	private boolean validaEsp311() {
		try{
			boolean resultado = true;

			String buff = getPrvMotor().obtenerPartidaString("BUFF1").toUpperCase();
			if (buff.equals("U")) {
				addError("NOIMPFP",true);
				resultado = false;
			}

			int tmpValor = Integer.parseInt(getPrvMotor().obtenerPartidaString("EJERCICIO"));
			if (tmpValor != Constantes.getEjercicio()){
				addError("EJERCICIO");
				resultado = false;
			}

			double resultado016 = Double.parseDouble(getPrvMotor().obtenerPartidaString("T016D"));
			double compensacion = Double.parseDouble(getPrvMotor().obtenerPartidaString("COMPD"));
			double devolucion = Double.parseDouble(getPrvMotor().obtenerPartidaString("IMPDEV"));
			// A negative T016D must be matched in size by COMPD or by IMPDEV.
			if (resultado016 < 0) {
				if ((compensacion != Math.abs(resultado016)) && (devolucion != Math.abs(resultado016))){
					addError("IMPDEV", 2);
					resultado = false;
				}
			}

			double importe = Double.parseDouble(getPrvMotor().obtenerPartidaString("IMPORTE"));
			if ((resultado016 > 0) && (importe != resultado016)){
				addError("IMPORTE");
				resultado = false;
			}
			// A zero T016D requires COMPD, IMPDEV and IMPORTE to add up to zero. The pairwise
			// tests below allow at most one of them to be non-zero.
			if ((resultado016 == 0) && ((compensacion + devolucion + importe) != 0)){
				addError("IMPORTE", 1);
				resultado = false;
			}
			if ((compensacion != 0) && (devolucion != 0)){
				addError("IMPDEV", 1);
				resultado = false;
			}
			if ((compensacion != 0) && (importe != 0)){
				addError("IMPORTE", 2);
				resultado = false;
			}
			if ((devolucion != 0) && (importe != 0)){
				addError("IMPORTE", 3);
				resultado = false;
			}

			String ccc1 = getPrvMotor().obtenerPartidaString("CCC1");
			boolean bCCC1 = ccc1.equals("");
			// CCC1 is required exactly when IMPDEV is non-zero, and it must pass controlaCuenta.
			if (devolucion != 0 && bCCC1){
				addError("CCC1",2);
				resultado = false;
			}
			if (devolucion == 0 && !bCCC1){
				addError("CCC1",1);
				resultado = false;
			}
			if (!bCCC1){
				if (AEATControlCuenta.controlaCuenta(ccc1) != 0){
					addError("CCC1");
					resultado = false;
				}
			}

			int fpago = Integer.parseInt(getPrvMotor().obtenerPartidaString("FPAGO"));

			// The same condition adds IMPORTE offset 5 further down, so an amount without FPAGO
			// records two errors.
			if (importe != 0 && fpago == 0){
				addError("IMPORTE", 4);
				resultado = false;
			}

			if (fpago > 3){
				addError("FPAGO");
				resultado = false;
			}

			if (fpago == 3){
				addError("NOIMPFP",true);
				resultado = false;
			}
			String ccc2 = getPrvMotor().obtenerPartidaString("CCC2");
			boolean bCCC2 = ccc2.equals("");
			if ((fpago == 2) || (fpago == 3)) {
				if (bCCC2){
					addError("CCC2",1);
					resultado = false;
				}
			}
			if ((fpago == 1) && !bCCC2){
				addError("CCC2",2);
				resultado = false;
			}
			else{
				if (!bCCC2){
					if (AEATControlCuenta.controlaCuenta(ccc2) != 0){
						addError("CCC2");
						resultado = false;
					}
				}
			}

			// Both accounts given together add CCC2 offset 3.
			if (!bCCC1 && !bCCC2){
				addError("CCC2",3);
				resultado = false;
			}

			String nif = getPrvMotor().obtenerPartidaString("NIF").trim();
			if (nif.equals("") || !Boolean.parseBoolean(getPrvMotor().getInterfazParaEjecutarFunciones().ejecutarFuncion("nifvalido", new Object[]{nif}).toString())){
				addError("NIF");
				resultado = false;
			}
			boolean esFisica = FuncionesUtiles.nifFisica(nif);
			String campoCompara = getPrvMotor().obtenerPartidaString("APELL").trim();
			if (campoCompara.length() < 2){
				addError("APELL",1);
				resultado = false;
			}
			else{
				if (esFisica){
					if (campoCompara.substring(0, 1).equals(campoCompara.substring(1, 2)) && campoCompara.substring(1, 2).equals(campoCompara.substring(2, 3))){
						addError("APELL");
						resultado = false;
					}
				}
			}
			if (esFisica){
				if (campoCompara.matches(".*\\d.*")){
					addError("APELL",2);
					resultado = false;
				}
			}

			String tmpNombre = getPrvMotor().obtenerPartidaString("NOMBRE").trim();
			if (!esFisica && ( (campoCompara + tmpNombre).length() == 0 )){
				addError("NOMBRE");
				resultado = false;
			}
			if (esFisica && (tmpNombre.length() == 0)){
				addError("NOMBRE",1);
				resultado = false;
			}

			if (importe != 0 && fpago == 0){
				addError("IMPORTE", 5);
				resultado = false;
			}
			if (importe == 0 && fpago != 0){
				addError("IMPORTE", 6);
				resultado = false;
			}

			if (!alc.get("V").equals("N")){
				if (!buff.equals("U") && (fpago == 3)){
					addError("FPAGO",5);
					resultado = false;
				}
				if (buff.equals("U") && (fpago != 3)){
					addError("FPAGO",4);
					resultado = false;
				}
			}

			String iae3 = getPrvMotor().obtenerPartidaString("IAE3").trim();
			// "6511+" becomes "6511 y otros". Only the text before the last "+" is kept, trimmed.
			if (iae3.endsWith("+")){
				String nuevoiae3 = iae3.substring(0,iae3.lastIndexOf("+")).trim() + " y otros";
				getPrvMotor().establecerPartida("IAE3", nuevoiae3);
			}

			String justificacion = getPrvMotor().obtenerPartidaString("ZJUSTIFI").trim();
			if (!justificacion.equals("")) getPrvMotor().establecerPartida("WC", true);

			// Under N, LISNACT is set to true. A non-empty ZJUSTIFI has already set WC.
			if (buff.equals("N")) {
				getPrvMotor().establecerPartida("LISNACT", true);
			}


			return resultado;
		}
		catch(Exception e){
			RegError r = new RegError();
			r.setIdError("EEEE311");
			r.setPropiedad("CLASE_ORIGEN_ERROR","VALIDACIONESPECIAL");
			getGestorFichero().addError("311",r);
			FuncionesUtiles.muestraError(e);
			return false;
		}

	}


	/**
	 * Turns a raw file value into what is written for the field. It returns null when it has
	 * written the partidas itself or there is nothing to write. Otherwise it returns the value for
	 * the caller to write. A non-null formatoEspecial is used as the format instead of the BOE
	 * TIPODATO.
	 */
	private String estimarSiFormatear(String infoCampoEntrada, String osDatosEntrada, String formatoEspecial, Map<String, String> infoCampo) throws Excepcion {

		String formato = null;
		if (formatoEspecial != null) formato = formatoEspecial;
		// The last character of the field name picks the target partida. For example, "SEXO_DECL2"
		// writes the raw value to "SEXO_2".
		if (infoCampoEntrada.startsWith("SEXO_")) {
			if (!establecerPartida("SEXO_" + ultimosChrs(infoCampoEntrada, 1), osDatosEntrada)) throw new Excepcion("Error al establecer partida...");
			return null;
		} else if (infoCampoEntrada.equalsIgnoreCase("IDCLIENTE")){
			if (!establecerPartida("IDCLIENTE", osDatosEntrada)) throw new Excepcion("Error al establecer partida...");
			return null;
		} else if (infoCampoEntrada.toUpperCase().startsWith("ESTADOCIVILDECLARANTE_")) {
			// A first character of 1 to 4 also sets the matching flag partida to "true". Any other
			// character sets only ESTADO_CIVIL_n, and an empty value throws.
			switch (osDatosEntrada.charAt(0)){
			case '1':
				if (!establecerPartida("SOLTERO_" + ultimosChrs(infoCampoEntrada, 1), "true")) throw new Excepcion("Error al establecer partida...");
				break;
			case '2':
				if (!establecerPartida("CASADO_" + ultimosChrs(infoCampoEntrada, 1), "true")) throw new Excepcion("Error al establecer partida...");
				break;
			case '3':
				if (!establecerPartida("VIUDO_" + ultimosChrs(infoCampoEntrada, 1), "true")) throw new Excepcion("Error al establecer partida...");
				break;
			case '4':
				if (!establecerPartida("SEPARADO_" + ultimosChrs(infoCampoEntrada, 1), "true")) throw new Excepcion("Error al establecer partida...");
				break;
			}
			if (!establecerPartida("ESTADO_CIVIL_" + ultimosChrs(infoCampoEntrada, 1), osDatosEntrada)) throw new Excepcion("Error al establecer partida...");
			return null;
		}



		if (formato == null) formato = (String)getGestorBOE().getCampo(infoCampoEntrada).get("TIPODATO");

		// "12345678" becomes "12-34-5678", and "00000000" gives "". The value must have at least
		// four characters.
		if (formato.equalsIgnoreCase("FECHA_SIN_FORMATO")) {
			if (osDatosEntrada.equalsIgnoreCase("00000000")) return "";
			return osDatosEntrada.substring(0, 2) + "-" + osDatosEntrada.substring(2, 4) + "-" + osDatosEntrada.substring(4);
		}
		else if (formato.equalsIgnoreCase("FECHA_SIN_FORMATO2")) {
			if ( (osDatosEntrada.trim().length() == 0) || (osDatosEntrada.equalsIgnoreCase("00000000")))
				 return "";
			return osDatosEntrada.substring(0, 2) + "-" + osDatosEntrada.substring(2, 4) + "-" + osDatosEntrada.substring(4);
		}

		else if (formato.equalsIgnoreCase("CADNUM")) {
			// A value made only of zeros, such as "000", gives "", and any other value is kept
			// unchanged.
			if (osDatosEntrada.equalsIgnoreCase(FuncionesUtiles.rellena("",'0',osDatosEntrada.length()))) return "";
			return osDatosEntrada;
		}
		else if (formato.equalsIgnoreCase("CADNUM2")) {
			return osDatosEntrada;
		}
		else if (formato.equalsIgnoreCase("1_a_true")) {
			// A first character other than 1 or 0 leaves the chain and reaches the end of the
			// method, which returns the raw value.
			switch (osDatosEntrada.charAt(0)) {
				case '1':
					return "true";
				case '0':
					return "false";
			}
		}
		else if (formato.equalsIgnoreCase("X_a_true")) {
			switch (osDatosEntrada.charAt(0)) {
				case 'X':
					return "true";
				case ' ':
					return "false";
			}
		}
		else if (formato.equalsIgnoreCase("EspecialPiensos")) {
			// "12345678" gives 12.34 and 56.78, which become "12,34/56,78". "00000550" gives an
			// empty first part, so it becomes "0.00/5.5" and then "0,00/5,5".
			if (osDatosEntrada.trim().equalsIgnoreCase("00000000")) return "";

			final String CADENA_SEPARADORA = "/";
			String aux1 = osDatosEntrada.substring(0,2) + "." + osDatosEntrada.substring(2, 4);
			String aux2 = osDatosEntrada.substring(4,6) + "." + osDatosEntrada.substring(6, 8);
			double valor1 = Double.parseDouble(aux1);
			double valor2 = Double.parseDouble(aux2);
			String valorFin1 = "";
			String valorFin2 = "";

			if (valor1 != 0) valorFin1 = String.valueOf(valor1);
			if (valor2 != 0) valorFin2 = CADENA_SEPARADORA + String.valueOf(valor2);
			if ( (valorFin1.length() == 0) && (valorFin2.length() > 0) ) {
				valorFin1 = "0.00";
			}
			return (valorFin1 + valorFin2).replaceAll("\\.", ",");
		}
		else if (	(formato.equalsIgnoreCase("DameMunicipioINE"))
				)
		{

			String res = "0";

			// A non-zero code is looked up in MUNICIPIOS by CODINE and gives NOMBRE. A missing
			// result is written as "0", and non-numeric text throws.
			if (Double.parseDouble(osDatosEntrada.trim()) != 0) res = select("MUNICIPIOS",osDatosEntrada.trim(),"CODINE","NOMBRE");
			if ((res == null) || (res.length() == 0)) res = "0";


			if (!establecerPartida("MUNICIPIO_INE_" + ultimosChrs(infoCampoEntrada, 1), res)) throw new Excepcion("Error al establecer partida...");
			return null;



		}
		else if (formato.equalsIgnoreCase("DameViaINE")) {
			return null;

		}
		else if (formato.equalsIgnoreCase("DameCodigoProvincia")) {
			// The raw code is written first, then the province name looked up by CLAVE, or "" when
			// there is none.
			if (!establecerPartida("CODIGO_PROVINCIA_" + ultimosChrs(infoCampoEntrada, 1), osDatosEntrada)) throw new Excepcion("Error al establecer partida...");
			String res = "";
			if (Double.parseDouble(osDatosEntrada.trim()) != 0) res = select("PROVINCIAS",osDatosEntrada,"CLAVE","DESCRIPC");
			if ((res == null) || (res.length() == 0)) res = "";
			if (!establecerPartida("ZPROV_" + ultimosChrs(infoCampoEntrada, 1), res)) throw new Excepcion("Error al establecer partida...");
			return null;
		}
		else if (formato.toUpperCase().startsWith("ORDINALCASILLAS")) {
			// substring(16) skips "ORDINALCASILLAS" and one separator character. With
			// "ORDINALCASILLAS_A,B,C" and the value "2", partida B is set to "true". A value
			// starting with '0' writes nothing.
			String [] casillas = formato.substring(16).toUpperCase().split(",");
				if ( (osDatosEntrada.charAt(0) != '0') && (!establecerPartida( casillas[Integer.parseInt(osDatosEntrada) - 1], "true"))) throw new Excepcion("Error al establecer partida...");
			return null;
		}

		else if (	(formato.equalsIgnoreCase("DameHijosFallecidos"))
			) {
			// The value holds two groups: two ordinal digits and then eight DDMMYYYY digits, at
			// positions 0 to 9 and 10 to 19. An all-zero date skips its FECHORD partida, ORD2 is
			// only written after the first group succeeds, and any failed write throws.
			String dmy = osDatosEntrada.substring(2, 4) + "/" + osDatosEntrada.substring(4,6) + "/" + osDatosEntrada.substring(6,10);
			if (!establecerPartida("ORD1", osDatosEntrada.substring(0, 2))) throw new Excepcion("Error al establecer partida...");
			if ((dmy.equalsIgnoreCase("00/00/0000")) || (establecerPartida("FECHORD1", osDatosEntrada.substring(2, 4) + "/" + osDatosEntrada.substring(4,6) + "/" + osDatosEntrada.substring(6,10)))) {
				if  (establecerPartida("ORD2", osDatosEntrada.substring(10, 12))) {
					dmy = osDatosEntrada.substring(12, 14) + "/" + osDatosEntrada.substring(14,16) + "/" + osDatosEntrada.substring(16,20);

				if ((dmy.equalsIgnoreCase("00/00/0000")) || (establecerPartida("FECHORD2", osDatosEntrada.substring(12, 14) + "/" + osDatosEntrada.substring(14,16) + "/" + osDatosEntrada.substring(16,20)))) {
						return null;
					}
				}
				throw new Excepcion("Error al establecer partida...");
			}
			throw new Excepcion("Error al establecer partida...");
		}
		else if (	(formato.trim().toUpperCase().startsWith("DAMEHIJORELACIONADOCONJUNTA"))
			) {
			// The last character of the format gives the child number in the NIFHIJOnRELAC partida
			// name.
			if (!establecerPartida("NIFHIJO" + formato.charAt(formato.length()-1) + "RELAC", osDatosEntrada)) throw new Excepcion("Error al establecer partida...");
			return null;
		}
		else if (	(formato.toUpperCase().endsWith("TIT"))
			) {
			String result = "";

			// The value must parse as an integer. 0 to 9 map to labels, some taken from the
			// resource bundle with accents removed and upper-cased, and any other number gives "".
			switch ((Integer.valueOf(osDatosEntrada))) {
				case 0:
					result = "";
					break;
				case 1:
					result = FuncionesUtiles.cadenaSinTildes(
						Aplicacion.getmResource().getString("menu.comun")
							).toUpperCase();
					break;
				case 2:
					result =
						FuncionesUtiles.cadenaSinTildes(Aplicacion.getmResource().getString("menu.declarante")).toUpperCase();
					break;
				case 3:
					result =
						FuncionesUtiles.cadenaSinTildes(Aplicacion.getmResource().getString("menu.conyuge")).toUpperCase().replaceAll("Ó", "O").replaceAll("Ò", "O");
					break;
				case 4:
					result =
						FuncionesUtiles.cadenaSinTildes(Aplicacion.getmResource().getString("menu.hijo1")).toUpperCase();
					break;
				case 5:
					result =
						FuncionesUtiles.cadenaSinTildes(Aplicacion.getmResource().getString("menu.hijo2")).toUpperCase();
					break;
				case 6:
					result = "HIJO3";
					break;
				case 7:
					result = "HIJO4";
					break;
				case 8:
					result = "HIJO5";
					break;
				case 9:
					result = "REST";
					break;
				default:
					break;
			}
			// NUMTIT returns the raw number. For G4T1 and G4T2 it also writes the label to the
			// _LITERAL partida, unless deboGuardar rejects the value.
			if (formato.toUpperCase().equalsIgnoreCase("NUMTIT")) {
				if (	(infoCampoEntrada.equalsIgnoreCase("G4T1")) &&
						(deboGuardar(osDatosEntrada, infoCampo)) &&
						(!establecerPartida("G4T1_LITERAL", result))
					) throw new Excepcion("Error al establecer partida...");
				if (	(infoCampoEntrada.equalsIgnoreCase("G4T2")) &&
						(deboGuardar(osDatosEntrada, infoCampo)) &&
						(!establecerPartida("G4T2_LITERAL", result))
						)  throw new Excepcion("Error al establecer partida...");
				return osDatosEntrada;
			} else {
				// For "XYZ_CONSTANTETIT" the label goes straight to the partida "XYZ", the text
				// before the first "_", and nothing is returned.
				if (formato.toUpperCase().endsWith("CONSTANTETIT")) {
					getPrvMotor().establecerPartida(formato.substring(0, formato.indexOf('_')), result);
					return null;
				} else {
					return result;
				}
			}
		}

		// Reached only when no format above has returned. The value is formatted as signed with 2
		// decimals and length 13 and written under the field's own name.
		if (infoCampoEntrada.contains("CASILLA770PAG1"))
		{
			Map tipo = new HashMap();
			tipo.put("TIPODATO", "NumSigno");
			tipo.put("DECIMALES", "2");
			tipo.put("LONGITUD", "13");
			if (!establecerPartida(infoCampoEntrada, formateaValor(osDatosEntrada, tipo))) throw new Excepcion("Error al establecer partida...");
			return null;
		} else if (formato.equalsIgnoreCase("Dame_Firma")) {
			return null;
		}




		return osDatosEntrada;
	}

	/**
	 * Returns false only when SIGUIENTES, trimmed, equals the value without case. The value itself
	 * is not trimmed here, while registroNuevo trims both.
	 */
	private boolean deboGuardar(String osDatosEntrada, Map<String, String> infoCampo) {
		if (	(infoCampo != null) &&
				(infoCampo.get("SIGUIENTES") != null) &&
				( infoCampo.get("SIGUIENTES").trim().equalsIgnoreCase(osDatosEntrada) )
				) return false;
		return true;
	}

	/**
	 * Returns the FORMAPAGO of the last matching row in ascending ID_FORMAPAGO order, or "" on no
	 * match or any failure. Quotes in idFormaPago are doubled for the SQL literal, and a null
	 * idFormaPago becomes "null".
	 */
	protected String dameTexto(String tabla, String idFormaPago) {
		ResultSet rs2 = null;
		AccesoDatLocal datos = null;
		try{
			String sRet = "";


			datos = new AccesoDatLocal();
			if (datos.conectar()) {
				rs2 = datos.dameTabla(tabla, "ID_FORMAPAGO='" + String.valueOf(idFormaPago).replace("'", "''") + "'","ID_FORMAPAGO ASC");

				// With several matches, the last row in ID_FORMAPAGO order wins.
				while (rs2.next()){
					sRet = rs2.getString("FORMAPAGO");
				}

				if (rs2 != null){
					rs2.close();
					rs2 = null;
				}
			} else {
				// A failed connection is thrown, then logged by the catch, and the method returns
				// "".
				throw new Excepcion("Error al conectar a BBDD...");
			}

			datos.desconectar();

			return sRet;
		}
		catch(Exception e){
			AEATLogger.getLogger().fatal(e);
		} finally {
			if (rs2 != null) {
				try { rs2.close(); } catch (Exception ignore) {}
				rs2 = null;
			}
			if (datos != null) {
				try { datos.desconectar(); } catch (Exception ignore) {}
			}
		}

		return "";
	}

	/**
	 * Creates and connects one AccesoDatVias the first time it is needed and reuses it for later
	 * calls on this instance. Callers treat a null or empty result as not found.
	 */
	protected String select(String tabla, String donde, String campoDondeMirar, String campoDondeDevolver) {

		if (mAccesoVias == null) {
			mAccesoVias = new AccesoDatVias();
			mAccesoVias.conectar();
		}
		return mAccesoVias.dameCampo(tabla, donde, campoDondeMirar, campoDondeDevolver);
	}

	/**
	 * Uses the same shared connection. It passes campoDondeMirar in the table position,
	 * campoDondeDevolver in the lookup-value position and donde for both field-name positions.
	 */
	protected String buscaCampoTabla(String donde, String campoDondeMirar, String campoDondeDevolver) {
		if (mAccesoVias == null) {
			mAccesoVias = new AccesoDatVias();
			mAccesoVias.conectar();
		}
		return mAccesoVias.dameCampo(campoDondeMirar, campoDondeDevolver, donde, donde);
	}



	/**
	 * Offset 0 still adds 1 to the last digit of ERRORVC.
	 */
	protected boolean addError(String infoCampoEntrada) {
		return addError(infoCampoEntrada, 0);
	}

	// El codigo de error es el ERRORVC del campo con su ultimo digito desplazado segun 'desp'
	protected boolean addError(String infoCampoEntrada, int desp) {

		String codigoError = "";
		String ultimoDigito;


		try {
			// ERRORVC is looked up by field name first and then by the unique field locator. If
			// both fail, the field name itself is recorded through the generic form with no
			// deduplication.
			codigoError = (String)getGestorBOE().getCampo(infoCampoEntrada).get("ERRORVC");
		} catch (Exception processed) {
			try {
				codigoError = (String)getGestorBOE().getCampoPorLocalizadorUnicoCampo(infoCampoEntrada).get("ERRORVC");
			} catch (Exception processed2) {
				return addError(infoCampoEntrada, false);
			}
		}

		// If the digit cannot be parsed, the error is shown and ERRORVC is registered unchanged.
		try {
			// Example: ERRORVC "E1230" with offset 2 gives "E1233". "E1239" with offset 1 gives
			// 11, so the result is "E12311".
			ultimoDigito = String.valueOf(Integer.parseInt(ultimosChrs(codigoError, 1)) + desp + 1);
			codigoError = codigoError.substring(0, codigoError.length() - 1) + ultimoDigito;
		}
		catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}

		RegError r = new RegError();
		r.setIdError(codigoError);
		r.setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESPECIAL");
		// Numbered errors are registered under key "1" and are never deduplicated.
		this.getGestorFichero().addError("1", r);

		// Any numbered error turns off draft printing, even after EMERCAN has turned it on.
		if (Mipfj.isbImprimirBorrador()) Mipfj.setbImprimirBorrador(false);

		// The validaEsp methods ignore this return value, which is true only when PdfMipf allows
		// printing with errors.
		if (PdfMipf.isImprimirPeseAQueTengaErrores()) return true;
		return false;
	}

	protected boolean addError(String infoCampoEntrada, boolean GENERICO){
		// NOIMPFP and EMERCAN are dropped when option V is "S", and EMERCAN turns draft printing
		// on. A null alc map fails here for these two names.
		if (infoCampoEntrada.equals("NOIMPFP") || infoCampoEntrada.equals("EMERCAN")) {
			if (alc.get("V").equals("S")) return true;

			if (infoCampoEntrada.equals("EMERCAN")) Mipfj.setbImprimirBorrador(true);
		}
		// Names are stored upper-cased but looked up as given, so the check only matches names
		// that are already upper case. A name recorded once with GENERICO false also blocks later
		// GENERICO true calls.
		if (GENERICO && (getListaErroresANoRepetir().contains(infoCampoEntrada))) return false;


		RegError r = new RegError();
		r.setIdError(infoCampoEntrada);
		r.setPropiedad("CLASE_ORIGEN_ERROR", "VALIDACIONESPECIAL");
		this.getGestorFichero().addError("1", r);

		getListaErroresANoRepetir().add(infoCampoEntrada.toUpperCase());

		if (PdfMipf.isImprimirPeseAQueTengaErrores()) return true;
		return false;
	}

	protected String getError4Campo(String infoCampoEntrada) {
		// Returns ERRORVC unchanged, without the offset that addError applies.
		return (String)getGestorBOE().getCampo(infoCampoEntrada).get("ERRORVC");
	}

	/**
	 * Any parse failure, including null, gives 0.
	 */
	private double doubleParseDouble(String cad) {
		try {
			return Double.parseDouble(cad);
		} catch (Exception processed) {
			return 0;
		}

	}

	private String ultimosChrs(String cad, int num) {
		// Returns the last num characters, so "SEXO_2" with 1 gives "2". A string shorter than num
		// throws.
		return cad.substring(cad.length() - num, cad.length());
	}

	// Indice ciclico entre 1 y 'ciclo'
	protected int dameIndice(long valor, int ciclo) {
		// The cast applies before %, so the long is narrowed first. With ciclo 3, 7 gives 1 and 6
		// gives 3. A negative value not divisible by ciclo gives a negative result, and ciclo 0
		// throws.
		int indice = (int)valor % ciclo;

		if (indice == 0) indice = ciclo;
		return indice;
	}

	// Herramienta de desarrollo: vuelca a un fichero las llamadas a addError de este fuente
	public static void main(String args[]){
		java.io.FileReader lector = null;
		try{
			String fuente = AEATHerramientas.obtenerDirectorioBase(EstructuraDatosParaImpresion.class).replace("/bin/","/src/") + "/" + "EstructuraDatosParaImpresion.java";
			java.io.File f = new java.io.File(fuente);
			if (!f.exists()) {
				throw new Excepcion("File not found...");
			}
			lector = new java.io.FileReader(fuente);

			System.out.println("(1/2) Leyendo fichero...");
			String fuenteTexto = "";
			int c = 0;
			while(c != -1){
				c = lector.read();
				if(c != -1){
					fuenteTexto += (char)c;
				}
			}
			lector.close();
			lector = null;

			System.out.println("(2/2) Analizando...");
			FileWriterAEAT salida = new FileWriterAEAT("c:/errores.txt");

			boolean dibuja = true;
			int posMain = fuenteTexto.indexOf("public static void main(String args[]){");
			String resto = fuenteTexto.substring(0, posMain);
			String llamada = "";
			while (posMain > -1) {
				int posAddError = resto.indexOf("addError(\"");
				if (posAddError > -1) {
					dibuja = true;
					// The call is cut at its first ")" plus two characters, so addError("T030",1);
					// comes out whole.
					int posFin = resto.substring(posAddError).indexOf(")");
					posFin = posFin + posAddError + 2;
					llamada = resto.substring(posAddError, posFin);
						if (llamada.toUpperCase().trim().endsWith(",ERR);")) {
							dibuja = false;
						} else {
							// addError("ZCUOTA" + i); is written as addError("ZCUOTA(2)"); and
							// addError("ZCUOTA(1)");. A call using a String. expression keeps only
							// one form, ending in 1"). Calls ending in ",ERR);" are skipped.
							if (llamada.contains("+")) {
								if (llamada.toUpperCase().contains("STRING.")) {
									llamada = llamada.substring(0, llamada.lastIndexOf("\"")) + "1\");";
								} else {
									salida.writeln(llamada.substring(0, llamada.lastIndexOf("\"")) + "(2)\");");
									llamada = llamada.substring(0, llamada.lastIndexOf("\"")) + "(1)\");";
								}
							}
					}
					if (dibuja) salida.writeln(llamada);
					resto = resto.substring(posFin);
				} else {
					posMain = -1;
				}
			}

			salida.close();
			salida = null;

			System.out.println("Acabado... Abre c:/errores.txt");
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * The map must be set before validation, because the checks and the generic addError read its
	 * "V" key.
	 */
	protected void setLineaDeComandos(Map<String, String> alc) {
		setAlc(alc);
	}

	protected Map<String, String> getLineaDeComandos() {
		return getAlc();
	}


	
	private RegEntrada ent = null;
	private RegTabla tab = null;

	/**
	 * Set from the engine in inicializarClase, and used for the esNIFMercantil model function.
	 */
	private IValidador validadorModelo = null;

	/**
	 * Starts true. registroNuevo sets it back to true for each record, and reglasDeValidacion ANDs
	 * it into its result.
	 */
	private boolean bValidacionEspecial = true;
	private AccesoDatVias mAccesoVias = null;


	protected void setTab(RegTabla tab) {
		this.tab = tab;
	}

	protected RegTabla getTab() {
		return tab;
	}

	protected void setValidadorModelo(IValidador validadorModelo) {
		this.validadorModelo = validadorModelo;
	}

	protected IValidador getValidadorModelo() {
		return validadorModelo;
	}

	protected void setbValidacionEspecial(boolean bValidacionEspecial) {
		this.bValidacionEspecial = bValidacionEspecial;
	}

	protected boolean isbValidacionEspecial() {
		return bValidacionEspecial;
	}

	protected void setmAccesoVias(AccesoDatVias mAccesoVias) {
		this.mAccesoVias = mAccesoVias;
	}

	protected AccesoDatVias getmAccesoVias() {
		return mAccesoVias;
	}

	/**
	 * Holds upper-cased names of generic errors already recorded in this run.
	 */
	private List<String> listaErroresANoRepetir = null;

	protected void setListaErroresANoRepetir(
			List<String> listaErroresANoRepetir) {
		this.listaErroresANoRepetir = listaErroresANoRepetir;
	}

	protected List<String> getListaErroresANoRepetir() {
		return listaErroresANoRepetir;
	}


	/**
	 * Holds the tables that already got a record in this run, so registroNuevo adds at most one
	 * record per table.
	 */
	private List<String> tablasCreadas = null;

	protected void setTablasCreadas(List<String> tablasCreadas) {
		this.tablasCreadas = tablasCreadas;
	}

	protected List<String> getTablasCreadas() {
		return tablasCreadas;
	}




	private int modoImpresion = -1;
	protected void setModoImpresion(int iModoImpresion) {
		modoImpresion = iModoImpresion;
	}

	protected int getModoImpresion() {
		return modoImpresion;
	}

	private String motorAImprimir = "";
	protected void setMotorAImprimir(String motorAImprimir) {
		this.motorAImprimir = motorAImprimir;
	}

	protected String getMotorAImprimir() {
		return motorAImprimir;
	}

	/**
	 * Command-line options. The checks compare the value under "V" with "N" and "S".
	 */
	private Map<String, String> alc = null;
	private void setAlc(Map<String, String> alc) {
		this.alc = alc;
	}

	private Map<String, String> getAlc() {
		return alc;
	}

	/**
	 * Static and shared by all instances. When it is false, registroNuevo reports every record as
	 * valid and reglasDeValidacion skips the re-read.
	 */
	private static boolean flagComprobacionesMI = false;

	/**
	 * Defaults to "P" and is passed to PdfMipf.inicializaClase in reglasDeValidacion.
	 */
	private String origenAUX = "P";

	private void setOrigenAUX(String origen_aux) {
		this.origenAUX = origen_aux;
	}

	private String getOrigenAUX() {
		return origenAUX;
	}

	/**
	 * Must be non-null before registroNuevo runs, because every record removes its sheet from this
	 * instance's list.
	 */
	private PdfMipf instanciaPdfMipf = null;
	private void setInstanciaPdfMipf(PdfMipf instanciaPdfMipf) {
		this.instanciaPdfMipf = instanciaPdfMipf;
	}

	protected PdfMipf getInstanciaPdfMipf() {
		return instanciaPdfMipf;
	}

	public static void setFlagComprobacionesMI(boolean valor) {
		flagComprobacionesMI = valor;
	}

	public static boolean isFlagComprobacionesMI() {
		return flagComprobacionesMI;
	}
}
