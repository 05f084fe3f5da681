/*
 * Rule-engine validator: ejecutarFuncion maps function names to NIF checks, a cadastral-reference
 * check and two generators. The generators build a reference and a receipt number from the NIF,
 * today's date and the clock time, add a mod-7 check digit, and write the result into the engine
 * fields NUMREFERENCIA and NUMJUSTIFICANTE. Static helpers parse dates given as dd/MM/yyyy or
 * ddMMyyyy, then check, compare and count days between them. Other helpers pad bank account
 * strings and read the current pointer and TITULAR from an engine. The static
 * ultimoNumeroDeJustificante is shared by every instance and persists between calls.
 */
package es.selbezo.mipf.mi13.motor;

import com.aeat.Utilidades.FuncionesUtiles;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.motorreglas.Motor.IValidador;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATLogger;
import es.selbezo.mipf.componentes.ReferenciaCatastral;
import es.selbezo.mipf.mi13.Mipfj;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FuncionesMipf implements IValidador {
	public void constructor(IMotor motor) {
	}

	/**
	 * Names are compared ignoring case and the first match wins; an unknown name returns null.
	 * Every branch reads the NIF or value from parametros[0]. esNIFValido, esNIFFisica and
	 * esNIFJuridica also cast parametros[1] to IValidador. The two generators parse parametros[0]
	 * as an int and cast parametros[2] to IMotor, which may be null.
	 */
	public Object ejecutarFuncion(String nombreFuncion, Object[] parametros) {
		if (nombreFuncion.compareToIgnoreCase("esCorrRefCat") == 0)
			return esCorrRefCat(parametros[0].toString());
		if (nombreFuncion.compareToIgnoreCase("ajustaNIF") == 0)
			return new String(ajustaNIF(parametros));
		if (nombreFuncion.compareToIgnoreCase("esNIFBueno") == 0)
			return new Boolean(esNIFBueno(parametros));
		if (nombreFuncion.compareToIgnoreCase("esNIFValido") == 0)
			return new Boolean(esNIFValido(parametros));
		if (nombreFuncion.compareToIgnoreCase("esNIFFisica") == 0)
			return new Boolean(esNIFFisica(parametros));
		if (nombreFuncion.compareToIgnoreCase("esNIFJuridica") == 0)
			return new Boolean(esNIFJuridica(parametros));
		if (nombreFuncion.compareToIgnoreCase("esNIFComBienes") == 0)
			return new Boolean(esNIFComBienes(parametros));
		if (nombreFuncion.compareToIgnoreCase("esNIFMercantil") == 0)
			return esNIFMercantil(parametros);
		if (nombreFuncion.compareToIgnoreCase("GeneraNumeroJustificanteMIPF") == 0)
			return generaNumeroJustificanteMIPF(
					Integer.parseInt(parametros[0].toString()),
					parametros[1].toString(), (IMotor) parametros[2]);
		if (nombreFuncion.compareToIgnoreCase("GeneraReferencia") == 0)
			return GeneraReferencia(Integer.parseInt(parametros[0].toString()),
					parametros[1].toString(), (IMotor) parametros[2]);
		return null;
	}

	// Para validar que no se repita un número de justificante en el mismo
	// segundo
	private static String ultimoNumeroDeJustificante = "";

	/**
	 * Builds the model code, the last digit of the exercise minus 3, an eight-digit time field and
	 * a mod-7 digit, then writes the result to NUMJUSTIFICANTE. It returns the engine's answer, or
	 * false after logging any exception.
	 */
	public Boolean generaNumeroJustificanteMIPF(int campo,
			String numReferencia, IMotor motor) {
		try {
			int ultimoDigito = 0;

			long numJustificante8_15 = 0;
			String resultado = "";
			String ultimoDigitoStr = "";
			String numJustificante0_7 = "";
			String numJustificanteStr = "";

			if (motor == null) {
				motor = Aplicacion.getMotorReglas();
			}

			Calendar cal = Calendar.getInstance();

			String model = "";

			// Models 115 and 311 are written with a different code; every other model uses its own
			// string.
			switch (es.selbezo.mipf.mi13.Mipfj.getiModelo()) {
			case 115:
				model = "114";
				break;
			case 311:
				model = "374";
				break;
			default:
				model = es.selbezo.mipf.mi13.Mipfj.getsModelo();
			}

			// Se coge el ejercicio actual - 3
			int ejercicio = Constantes.getEjercicio();
			ejercicio = ejercicio - 3;

			// substring(3, 4) takes the fourth character, which is the last digit of a four-digit
			// year: exercise 2024 becomes 2021 and gives "1". A shorter number throws and the
			// method returns false.
			numJustificante0_7 = model + Integer.toString(ejercicio).substring(3, 4);

			long horas = cal.get(Calendar.HOUR_OF_DAY);
			long minutos = cal.get(Calendar.MINUTE);
			int segundos = cal.get(Calendar.SECOND);
			String referencia8_15 = "";

			// A non-empty reference must have at least 8 characters, otherwise substring throws
			// and false is returned.
			if (numReferencia.length() == 0)
				referencia8_15 = "000";
			else
				referencia8_15 = numReferencia.substring(5, 8);

			// Seconds since midnight are appended as text, not added, to the three reference
			// digits. For example, "123" at 10:00:05 gives 12336005, and 100000000 - 12336005 =
			// 87663995. With "000" the same time gives 36005, so the field becomes 99963995.
			numJustificante8_15 = 100000000 - Long.parseLong(referencia8_15
					+ Long.toString(horas * 3600 + minutos * 60 + segundos));

			DecimalFormat formateador = new DecimalFormat("00000000");
			numJustificanteStr = formateador.format(numJustificante8_15);
			resultado = numJustificante0_7 + numJustificanteStr;
			// The check digit covers the whole string, model code included.
			ultimoDigito = Modulo7(resultado);
			ultimoDigitoStr = Integer.toString(ultimoDigito);
			numJustificanteStr = resultado + ultimoDigitoStr;

			// A match means the same inputs fell in the same second. Sleeping one second changes
			// the time field before the recursive retry. An interrupted sleep is caught and
			// returns false.
			if (ultimoNumeroDeJustificante
					.equalsIgnoreCase(numJustificanteStr)) {
				AEATLogger
						.getLogger()
						.debug("Ha coincidodo el numero de justificante, lo vuelvo a intentar...");
				Thread.sleep(1000);
				return generaNumeroJustificanteMIPF(campo, numReferencia, motor);
			}
			ultimoNumeroDeJustificante = numJustificanteStr;
			return motor.partidaModificada("NUMJUSTIFICANTE",
					numJustificanteStr);
		} catch (Exception e) {
			AEATLogger.getLogger().fatal("", e);
			return false;
		}
	}

	/**
	 * Builds "9998", eight NIF characters, two day digits, five time digits and a mod-7 digit,
	 * then writes the result to NUMREFERENCIA. An empty NIF returns false without writing
	 * anything. A non-empty NIF shorter than 9 characters throws and is logged.
	 */
	public Boolean GeneraReferencia(int campo, String nif, IMotor motor) { 
		String numReferencia = "";
		try {

			String inicioReferencia = "";
			String referencia0_8 = "";

			String referencia9_13 = "";
			String nifNueveCaracteres = "";
			String referencia9_12 = "";
			long dias = 0;

			String referencia13_16 = "";

			long longitudReferencia = 0;
			long horas = 0;
			long minutos = 0;
			long segundos = 0;

			if (motor == null) {
				motor = Aplicacion.getMotorReglas();
			}

			// Prefijo fijo de la referencia
			String prefijoReferencia = "9998";

			if (nif.length() == 0)
				return false;
			nifNueveCaracteres = nif.substring(0, 9);

			// Se toman ocho caracteres del NIF según la posición de sus letras
			if (Character.isLetter(nifNueveCaracteres.charAt(8))
					&& Character.isLetter(nifNueveCaracteres.charAt(0)))
				inicioReferencia = "9" + nifNueveCaracteres.substring(1, 8);
			else if (Character.isLetter(nifNueveCaracteres.charAt(8))
					&& !Character.isLetter(nifNueveCaracteres.charAt(0)))
				inicioReferencia = nifNueveCaracteres.substring(0, 8);
			else
				inicioReferencia = nifNueveCaracteres.substring(1, 9);

			// Through the branches above, X1234567L gives 91234567, 12345678Z gives 12345678 and
			// B12345678 gives 12345678. With the prefix added this part is always twelve
			// characters.
			referencia0_8 = prefijoReferencia + inicioReferencia;
			String fechaHoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
			// The slashes are dropped and the century is fixed as "20", so 05/03/2024 becomes
			// "05032024". This form parses in comparaFechas and TotalDias just like the slashed
			// one.
			String fechaHoy10 = fechaHoy.substring(0, 2);
			fechaHoy10 = fechaHoy10 + fechaHoy.substring(3, 5);
			fechaHoy10 = fechaHoy10 + "20" + fechaHoy.substring(8, 10);

			// comparaFechas returns 1 when the campaign start is after today. The arguments are
			// swapped so TotalDias always gets the earlier date first, because it returns -1 when
			// the first date is later. If either date is invalid, the else branch runs and
			// TotalDias returns -1, which abs turns into "01".
			if ((comparaFechas(Mipfj.getFrame().FECHA_INICIO_CAMPANYA,
					fechaHoy10) == 1))
				dias = TotalDias(fechaHoy10,
						Mipfj.getFrame().FECHA_INICIO_CAMPANYA);
			else
				dias = TotalDias(
						Mipfj.getFrame().FECHA_INICIO_CAMPANYA, fechaHoy10);

			// A single digit is padded to two characters, and only the first two digits are kept,
			// so 123 days gives "12".
			referencia9_12 = Long.toString(Math.abs(dias));

			if (referencia9_12.length() == 1)
				referencia9_12 = "0" + referencia9_12;
			referencia9_13 = referencia0_8
					+ referencia9_12.substring(0, 2);

			Calendar cal = Calendar.getInstance();

			// Adding one to each part keeps the product above zero. The maximum is 24*60*60 =
			// 86400, which is at most five digits.
			horas = cal.get(Calendar.HOUR_OF_DAY) + 1;
			minutos = cal.get(Calendar.MINUTE) + 1;
			segundos = cal.get(Calendar.SECOND) + 1;

			referencia13_16 = Long.toString(horas * minutos * segundos);

			// The loop prepends 5 minus the length in zeros. At 10:00:05 the product is 11*1*6 =
			// 66, giving "00066"; a five-digit product is left unchanged.
			for (longitudReferencia = referencia13_16.length() - 1; longitudReferencia < 4; longitudReferencia++) {
				referencia13_16 = "0" + referencia13_16;
			}
			numReferencia = referencia9_13 + referencia13_16;

			String digitoControl = Integer.toString(Modulo7(numReferencia));

			return motor.partidaModificada("NUMREFERENCIA", numReferencia + digitoControl);

		} catch (Exception e) {
			AEATLogger.getLogger().fatal("", e);
			return false;
		}
	}

	/**
	 * Counts the days from FechaA to FechaB. It returns -1 when either date is invalid or FechaA
	 * is later, and 0 when they are equal. For different years: days left in A's year, plus the
	 * whole years between, plus the elapsed days of B's year. Example: 30/12/2023 to 02/01/2024
	 * gives 1 + 0 + 2 = 3.
	 */
	public static long TotalDias(String FechaA, String FechaB) {
		if (!depuraFecha(FechaA) || !depuraFecha(FechaB))
			return -1;
		Fecha f = FechaaInt(FechaA);
		if (f.valida() == false)
			return -1;
		Fecha f2 = FechaaInt(FechaB);
		if (f2.valida() == false)
			return -1;

		// A new array on each call keeps the February change from carrying over into later calls.
		int[] diasmes = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int m1 = f.mes(), d1 = f.dia(), a1 = f.anno(), m2 = f2.mes(), d2 = f2.dia(), a2 = f2.anno();
		int i;
		long difdias = 0;
		if (comparaFechas(FechaA, FechaB) == -2)
			return -1;
		if (comparaFechas(FechaA, FechaB) == 1)
			return -1;
		if (comparaFechas(FechaA, FechaB) == 0)
			return 0;
		if (a1 < a2) {
			if (a1 % 4 == 0 && (a1 % 100 != 0 || a1 % 400 == 0))
				diasmes[1] = 29;
			else
				diasmes[1] = 28;
			difdias = diasmes[m1 - 1] - d1;
			for (i = m1; i < 12; i++)
				difdias += diasmes[i];
			for (i = a1 + 1; i < a2; i++) {
				if (i % 4 == 0 && (i % 100 != 0 || i % 400 == 0))
					difdias += 366;
				else
					difdias += 365;
			}
			if (a2 % 4 == 0 && (a2 % 100 != 0 || a2 % 400 == 0))
				diasmes[1] = 29;
			else
				diasmes[1] = 28;
			for (i = 1; i < m2; i++)
				difdias += diasmes[i - 1];
			difdias += d2;
		} else {
			// Here both dates are in the same year. For example, 28/01/2024 to 03/03/2024 gives 3
			// + 29 + 3 = 35; within one month the count is just d2 - d1.
			if (a1 % 4 == 0 && (a1 % 100 != 0 || a1 % 400 == 0))
				diasmes[1] = 29;
			else
				diasmes[1] = 28;
			if (m1 < m2) {
				difdias += (diasmes[m1 - 1] - d1);
				for (i = m1; i < m2 - 1; i++)
					difdias += diasmes[i];
				difdias += d2;
			} else
				difdias = d2 - d1;
		}
		return difdias;
	}

	/**
	 * Reads the digits left to right and keeps the remainder mod 7 of the number read so far; a
	 * weight of 1 only applies while the remainder is still 0. Dots are skipped, and any other
	 * non-digit throws NumberFormatException. The value returned makes the number plus the digit
	 * divisible by 7: "15" leaves 1, so the result is 6 and 15 + 6 = 21.
	 */
	private int Modulo7(String valor) {

		// Este algoritmo calcula el digito de verificacion aplicando
		// el modulo 7

		int longitud = valor.length();
		int digitocontrol = 0;
		int peso = 1;
		int valorEn = 0;
		int posicion = 0;

		while (posicion < longitud) {
			if (!valor.substring(posicion, posicion + 1).equals(".")) {
				valorEn = peso * digitocontrol
						+ Integer.parseInt(valor.substring(posicion,
								posicion + 1));
				peso = 10;
				digitocontrol = valorEn % 7;
			}
			posicion++;
		}

		if (digitocontrol != 0)
			digitocontrol = 7 - digitocontrol;

		return digitocontrol;
	}

	/**
	 * The other validator's answer is read as text and counts as true only if it is "true" in any
	 * case. esNIFBueno must then also accept the NIF.
	 */
	private boolean esNIFValido(Object parametros[]) {
		String nif = parametros[0].toString();
		Boolean b = new Boolean(((IValidador) parametros[1]).ejecutarFuncion(
				"nifvalido", new Object[] { nif }).toString());
		if (b.booleanValue() == false)
			return false;
		if (esNIFBueno(new Object[] { nif }) == false)
			return false;
		else
			return true;
	}

	/**
	 * The validator receives "esNIFValido" with itself as the second parameter, so it must handle
	 * that name as well as "niffisica". esNIFJuridica below does the same with "nifjuridica".
	 */
	private boolean esNIFFisica(Object parametros[]) {
		String nif = parametros[0].toString();
		IValidador motor = (IValidador) parametros[1];
		if (Boolean.parseBoolean(motor.ejecutarFuncion("esNIFValido",
				new Object[] { nif, motor }).toString()) == false)
			return false;
		if (Boolean.parseBoolean(motor.ejecutarFuncion("niffisica",
				new Object[] { nif }).toString()) == false)
			return false;
		else
			return true;
	}

	private boolean esNIFJuridica(Object parametros[]) {
		String nif = parametros[0].toString();
		IValidador motor = (IValidador) parametros[1];
		if (Boolean.parseBoolean(motor.ejecutarFuncion("esNIFValido",
				new Object[] { nif, motor }).toString()) == false)
			return false;
		if (Boolean.parseBoolean(motor.ejecutarFuncion("nifjuridica",
				new Object[] { nif }).toString()) == false)
			return false;
		else
			return true;
	}

	/**
	 * Left-pads with zeros to nine characters, keeping a leading letter in front: "X123L" becomes
	 * "X0000123L" and "1234L" becomes "00001234L". Longer values come back unchanged.
	 */
	private String ajustaNIF(Object[] parametros) {
		String result = parametros[0].toString();
		String sWork = "";
		int i;
		if (result.equals(""))
			return "";
		if (Character.isLetter(result.charAt(0))) {
			sWork = result.substring(0, 1);
			for (i = 0; i < 9 - result.length(); i++)
				sWork += "0";
			sWork += result.substring(1, result.length());
		} else {
			for (i = 0; i < 9 - result.length(); i++)
				sWork += "0";
			sWork += result;
		}
		return sWork;
	}

	/**
	 * An empty NIF counts as good. After the same padding as ajustaNIF, it rejects X0000000T and
	 * rejects any NIF whose first and last characters are both non-letters. A NIF starting with a
	 * letter passes. Otherwise the first eight characters are read as a number: values below 10 or
	 * from 16 to 100 fail, and a non-numeric value throws to the caller.
	 */
	private boolean esNIFBueno(Object[] parametros) {
		boolean result = true;
		String nifN = parametros[0].toString();
		String sWork = "";
		int i;
		if (nifN.equals("")) {
			return true;
		}
		if (Character.isLetter(nifN.charAt(0))) {
			sWork = nifN.substring(0, 1);
			for (i = 0; i < 9 - nifN.length(); i++)
				sWork += "0";
			sWork += nifN.substring(1, nifN.length());
		} else {
			for (i = 0; i < 9 - nifN.length(); i++)
				sWork += "0";
			sWork += nifN;
		}
		nifN = sWork;
		if (nifN.equals("X0000000T"))
			return false;
		if (!Character.isLetter(nifN.charAt(0))
				&& !Character.isLetter(nifN.charAt(8)))
			return false;
		if (Character.isLetter(nifN.charAt(0)))
			result = true;
		else if ((Double.parseDouble(nifN.substring(0, 8)) < 10)
				|| ((Double.parseDouble(nifN.substring(0, 8)) > 15)
						&& (Double.parseDouble(nifN.substring(0, 8)) <= 100)))
			result = false;
		return result;
	}

	/**
	 * Only the first character is checked, case-sensitively.
	 */
	private boolean esNIFComBienes(Object[] parametros) {
		boolean result = false;
		String nif = parametros[0].toString();
		if (nif.startsWith("E") || nif.startsWith("G") || nif.startsWith("H")
				|| nif.startsWith("J") || nif.startsWith("N")
				|| nif.startsWith("V"))
			result = true;
		return result;
	}

	/**
	 * The NIF needs at least nine characters, otherwise charAt(8) throws.
	 */
	private boolean esNIFMercantil(Object[] parametros) {
		boolean result = false;
		String nif = parametros[0].toString();
		char c = nif.charAt(8);
		if ((nif.startsWith("A") || nif.startsWith("B")) && Character.isDigit(c))
			result = true;
		return result;
	}

	public static boolean esCorrRefCat(String refCat) {
		return ReferenciaCatastral.esCorrectaReferenciaCatastral(refCat);
	}

	/**
	 * Padding is appended before indexing so short inputs can still be compared. The check passes
	 * only when the characters at indexes 4, 9 and 12 are all equal. Any exception yields false.
	 */
	public static boolean esCCNacional(String cuentaBancaria) {
		try {
			String cueRelleno = cuentaBancaria + FuncionesUtiles.rellena("",
					'0', 100);
			if (cueRelleno.substring(4, 5).equals(cueRelleno.substring(9, 10)) == false)
				return false;
			if (cueRelleno.substring(9, 10).equals(cueRelleno.substring(12, 13)) == false)
				return false;
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * For non-national accounts every character is kept, and the value is cut or padded to exactly
	 * tamano characters.
	 */
	public static String desformateaCuentaBancariaEspecial(
			String cuentaBancaria, int tamano) {
		if (esCCNacional(cuentaBancaria))
			return desformateaCuentaBancaria(cuentaBancaria, tamano);
		else
			return (cuentaBancaria + FuncionesUtiles.rellena("", '0', tamano))
					.substring(0, tamano);
	}

	/**
	 * Keeps only the characters that esNumerico accepts, then right-pads with zeros. For example,
	 * "12-34" with tamano 6 gives "123400". Longer results are not truncated.
	 */
	public static String desformateaCuentaBancaria(String cuentaBancaria,
			int tamano) {
		String cueRelleno = "";

		for (int i = 0; i < cuentaBancaria.length(); i++)
			if (FuncionesUtiles.esNumerico(cuentaBancaria.substring(i, i + 1)))
				cueRelleno += cuentaBancaria.substring(i, i + 1);
		while (cueRelleno.length() < tamano)
			cueRelleno += "0";
		return cueRelleno;
	}

	/**
	 * Returns -1, 0 or 1 by comparing year, then month, then day. It returns -2 when either date
	 * fails depuraFecha.
	 */
	public static int comparaFechas(String fecha1, String fecha2) {
		if (!depuraFecha(fecha1) || !depuraFecha(fecha2))
			return -2;
		int m1, d1, a1, m2, d2, a2;
		Fecha f = FechaaInt(fecha1);
		if (f.valida() == false)
			return -2;
		Fecha f2 = FechaaInt(fecha2);
		if (f2.valida() == false)
			return -2;
		a1 = f.anno();
		m1 = f.mes();
		d1 = f.dia();
		a2 = f2.anno();
		m2 = f2.mes();
		d2 = f2.dia();
		if (a1 < a2)
			return -1;
		if (a1 > a2)
			return 1;
		if (m1 < m2)
			return -1;
		if (m1 > m2)
			return 1;
		if (d1 < d2)
			return -1;
		if (d1 > d2)
			return 1;
		return 0;
	}

	/**
	 * A date fails when, without slashes, it is not 8 characters long, the year is negative, the
	 * month is outside 1 to 12, or the day exceeds the month's length. February has 29 days in
	 * Gregorian leap years, so 29/02/2024 passes and 29/02/2023 fails. Non-numeric characters make
	 * parseInt throw.
	 */
	public static boolean depuraFecha(String fecha) {
		boolean valida = true;
		int[] diasmes = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

		Fecha f = FechaaInt(fecha);
		if (f.valida() == false)
			return false;
		if (f.anno() % 4 == 0 && (f.anno() % 100 != 0 || f.anno() % 400 == 0))
			diasmes[1] = 29;
		else
			diasmes[1] = 28;

		if (f.anno() < 0) {
			valida = false;
			return valida;
		}

		if (f.mes() < 1 || f.mes() > 12) {
			valida = false;
			return valida;
		}

		if (f.dia() < 1 || f.dia() > diasmes[f.mes() - 1]) {
			valida = false;
			return valida;
		}

		return valida;
	}

	/**
	 * All slashes are removed and the remaining text is read as ddMMyyyy. If it is not 8
	 * characters long, zeros and a false flag are passed to Fecha instead.
	 */
	public static Fecha FechaaInt(String FechaAux) {
		Fecha f = null;
		String FechaCad;
		boolean val = false;
		int dia = 0, mes = 0, anio = 0;

		FechaCad = FechaAux.replaceAll("/", "");
		if (FechaCad.length() != 8)
			val = false;
		else {
			val = true;
			dia = Integer.parseInt(FechaCad.substring(0, 2));
			mes = Integer.parseInt(FechaCad.substring(2, 4));
			anio = Integer.parseInt(FechaCad.substring(4, 8));
		}
		f = new Fecha(dia, mes, anio, val);

		return f;
	}

        public static String getNamePtr(IMotor motor) {
            String usuario_actual = motor.getCurrentPtr();
            // El puntero por defecto corresponde al declarante
            if (usuario_actual.equalsIgnoreCase("DEFAULT"))
                return "DECLARANTE";
            else
    	        return usuario_actual;
        }

        public static String getNamePtr() {
            return getNamePtr(Aplicacion.getMotorReglas());
        }
        public static Declarantes cualDeclaracion() {
            return cualDeclaracion(Aplicacion.getMotorReglas());
        }
        /**
         * Any exception while reading or parsing TITULAR is logged at debug level and null is
         * returned, so callers must handle null.
         */
        public static Declarantes cualDeclaracion(IMotor motor) {
            Declarantes tipo_titular;
            try {
                tipo_titular = Declarantes.parseString(motor.obtenerPartidaString("TITULAR"));
            } catch (Exception ex) {
                AEATLogger.getLogger().debug("Imposible determinar motor " + ex);
                tipo_titular = null;
            }
            return tipo_titular;
        }
}
