/*
 * Fills pages of a PDF template with values taken from an XML print document, following the layout
 * XML (the JMI) parsed in the constructor. Before generaAdobePDFIText, callers give the template
 * with setRutaPdf and the data and parameters with setXML, and may add the PDF417 record and the
 * sheets to leave out. generaAdobePDFIText selects the model's PAGINA elements, copies each
 * matching template page, writes its CAMPO values through XPath, then adds a draft watermark or
 * the barcode. The result stays in memory for getAdobePDF and is also written to the given file.
 */
package es.selbezo.mipf.mi13.MotorImp;

import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.aeat.motorreglas.Motor.IMotor;

import es.selbezo.mipf.aplicacion.Constantes;

import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BarcodePDF417;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Motor de impresión con iText: rellena las páginas de la plantilla MODELOSMIPF.pdf con los
 * campos que el diseño JMI indica para cada modelo, evaluados sobre el XML de impresión.
 */
public class MotorImpresionIText implements JMotorImpresion {

	/** Espacio de nombres del prefijo aeat1: del JMI, las funciones estáticas de Aeat. */
	static final String NS_AEAT = "aeat1";

	/** Marca de agua del borrador. */
	private static final String MARCA_BORRADOR = "BORRADOR";

	/**
	 * Parámetros de impresión con nombre ("$NIF", "$SKIP"...): en el JMI son las variables
	 * $NIF, $SKIP... $EJERCICIO y $VERSION valen, si no se dan, el ejercicio y la versión del
	 * programa.
	 */
	public static class Parametros implements JMotorImpresion.Parametros {
		/**
		 * Keys keep their leading '$'; nuevoXPath looks up the XPath variable X as "$X".
		 */
		private final Map<String, String> valores = new HashMap<String, String>();

		/**
		 * These defaults can be replaced through annadir, since put overwrites an existing key.
		 */
		public Parametros() {
			valores.put("$EJERCICIO", Constantes.getEjercicioString());
			valores.put("$VERSION", "V:" + Constantes.getVersion());
		}

		/**
		 * Returns the value the name had before, or null if it had none.
		 */
		public String annadir(String nombre, String id) {
			return valores.put(nombre, id);
		}

		public String valor(String nombre) {
			return valores.get(nombre);
		}
	}

	private final String modelo;
	private final int ejercicio;
	private final Document jmi;
	private String rutaPdf = null;
	private byte[] xml = null;
	/**
	 * setXML replaces this with the caller's object, and every variable lookup in nuevoXPath reads
	 * the current one.
	 */
	private JMotorImpresion.Parametros parametros = new Parametros();
	private byte[] codigoPuntos = null;
	/**
	 * Sheets are matched as "<HOJA>", with the angle brackets; a null list leaves out no sheet.
	 */
	private List<String> hojasQueNoVienen = new ArrayList<String>();
	private GestorTraduccionesBOE gestorBoe = null;
	private byte[] pdf = null;

	/**
	 * @param jmi nombre del diseño de impresión, recurso junto a JMotorImpresion
	 */
	public MotorImpresionIText(String modelo, int ejercicio, String jmi, IMotor motor) throws JMotorImpresionException {
		this.modelo = modelo;
		this.ejercicio = ejercicio;
		// The name resolves against JMotorImpresion's class, so a name without a leading '/' is
		// looked up in that class's package.
		try (InputStream is = JMotorImpresion.class.getResourceAsStream(jmi)) {
			if (is == null) throw new JMotorImpresionException("No se encuentra el diseño de impresión " + jmi);
			this.jmi = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(is);
		} catch (JMotorImpresionException e) {
			// Rethrown as it is, so the generic catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new JMotorImpresionException(e);
		}
	}

	/** Plantilla PDF, recurso junto a JMotorImpresion. */
	public void setRutaPdf(String rutaPdf) {
		this.rutaPdf = rutaPdf;
	}

	public void setXML(InputStream ficherodatos, JMotorImpresion.Parametros p) {
		// Reads the whole stream at once; it is not closed here.
		this.xml = leer(ficherodatos);
		this.parametros = p;
	}

	/** El registro de la declaración, que se imprime como código PDF417. */
	public void setDatosCodigoPuntos(InputStream ficherodatos) {
		this.codigoPuntos = leer(ficherodatos);
	}

	/**
	 * Imprime el modelo de las tres primeras cifras del código: la última es 1 (impresión), 2 (con
	 * copia para el interesado) o 3 (borrador). Escribe el PDF en doc.
	 */
	public boolean generaAdobePDFIText(int modo, File doc) throws JMotorImpresionException {
		// The code must have exactly four digits and end in 1, 2 or 3. For example, 1402 gives
		// model "140" and tipo '2'. 140 (three digits) or 1404 (ending in 4) throw.
		String sModo = Integer.toString(modo);
		char tipo = sModo.charAt(sModo.length() - 1);
		if (sModo.length() != 4 || tipo < '1' || tipo > '3') throw new JMotorImpresionException("Código de impresión incorrecto: " + modo);
		String modeloImp = sModo.substring(0, 3);
		boolean borrador = tipo == '3';
		if (xml == null || rutaPdf == null) throw new JMotorImpresionException("Faltan los datos o la plantilla de impresión");
		try {
			Document datos = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			InputStream plantillaIs = JMotorImpresion.class.getResourceAsStream(rutaPdf);
			if (plantillaIs == null) throw new JMotorImpresionException("No se encuentra la plantilla " + rutaPdf);
			PdfReader plantilla = new PdfReader(plantillaIs);

			// Las páginas del modelo, con su número en la plantilla (el orden de PAGINA en el JMI)
			NodeList paginas = jmi.getElementsByTagName("PAGINA");
			List<org.w3c.dom.Element> paginasModelo = new ArrayList<org.w3c.dom.Element>();
			List<Integer> numeros = new ArrayList<Integer>();
			for (int i = 0; i < paginas.getLength(); i++) {
				org.w3c.dom.Element pagina = (org.w3c.dom.Element)paginas.item(i);
				// Only pages whose parent element has an ID equal to the three-digit model are
				// kept.
				if (!modeloImp.equals(((org.w3c.dom.Element)pagina.getParentNode()).getAttribute("ID"))) continue;
				if (hojasQueNoVienen != null && hojasQueNoVienen.contains("<" + pagina.getAttribute("HOJA") + ">")) continue;
				paginasModelo.add(pagina);
				// PdfReader counts pages from 1, and the number is the position among all PAGINA
				// elements of the JMI, not just this model's. So the third PAGINA in the JMI uses
				// template page 3.
				numeros.add(i + 1);
			}
			if (paginasModelo.isEmpty()) throw new JMotorImpresionException("No hay hojas que imprimir del modelo " + modeloImp);

			BaseFont fuente = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
			ByteArrayOutputStream salida = new ByteArrayOutputStream();
			// The document opens at the size of the first selected page; each later page sets its
			// own size before newPage.
			com.lowagie.text.Document pdfDoc = new com.lowagie.text.Document(plantilla.getPageSize(numeros.get(0)));
			PdfWriter writer = PdfWriter.getInstance(pdfDoc, salida);
			pdfDoc.open();
			// With tipo '2' the whole set is printed twice, "administracion" then "interesado"; a
			// draft prints one "borrador" set.
			int copias = tipo == '2' ? 2 : 1;
			boolean primera = true;
			for (int copia = 1; copia <= copias; copia++) {
				String ejemplar = borrador ? "borrador" : (copia == 1 ? "administracion" : "interesado");
				// A new XPath is built for each copy because the variable resolver holds $EJEMPLAR
				// fixed.
				XPath xpath = nuevoXPath(ejemplar);
				for (int i = 0; i < paginasModelo.size(); i++) {
					int numero = numeros.get(i);
					// open already started the first page, so newPage is called only from the
					// second page on, after setting that page's size.
					if (!primera) {
						pdfDoc.setPageSize(plantilla.getPageSize(numero));
						pdfDoc.newPage();
					}
					primera = false;
					PdfContentByte cb = writer.getDirectContent();
					cb.addTemplate(writer.getImportedPage(plantilla, numero), 0, 0);
					imprimirCampos(cb, fuente, paginasModelo.get(i), xpath, datos);
					if (borrador) {
						marcarBorrador(cb, fuente, plantilla.getPageSize(numero));
					} else {
						imprimirCodigoPuntos(cb, paginasModelo.get(i));
					}
				}
			}
			pdfDoc.close();
			// Kept so that getAdobePDF can return it later.
			pdf = salida.toByteArray();
			// The absolute form gives a bare file name a parent folder; missing folders are
			// created before writing.
			if (doc.getAbsoluteFile().getParentFile() != null) doc.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(doc.toPath(), pdf);
			return true;
		} catch (JMotorImpresionException e) {
			throw e;
		} catch (Exception e) {
			// Any other failure (XML, iText, number parsing or I/O) reaches the caller as a
			// JMotorImpresionException.
			throw new JMotorImpresionException(e);
		}
	}

	/** Escribe los CAMPO de la página: su ETIQUETA y el valor de su NOMBRE. */
	private void imprimirCampos(PdfContentByte cb, BaseFont fuente, org.w3c.dom.Element pagina, XPath xpath, Document datos) throws Exception {
		NodeList campos = pagina.getElementsByTagName("CAMPO");
		cb.beginText();
		for (int i = 0; i < campos.getLength(); i++) {
			org.w3c.dom.Element campo = (org.w3c.dom.Element)campos.item(i);
			// The expression is the trimmed text of the first NOMBRE; evaluate returns its string
			// value, which is empty when no node matches.
			String expresion = campo.getElementsByTagName("NOMBRE").item(0).getTextContent().trim();
			String valor;
			try {
				valor = xpath.evaluate(expresion, datos);
			} catch (Exception e) {
				throw new JMotorImpresionException("Error en el campo " + expresion + ": " + e.getMessage());
			}
			// X, Y and TAM must be numbers; a missing attribute is "", and parseFloat then throws,
			// which ends the whole print.
			float x = Float.parseFloat(campo.getAttribute("X"));
			float y = Float.parseFloat(campo.getAttribute("Y"));
			float tam = Float.parseFloat(campo.getAttribute("TAM"));
			String alinea = campo.getAttribute("ALINEA");
			// "D" aligns right, "C" centres, and anything else, including a missing attribute,
			// aligns left.
			int alineacion = "D".equals(alinea) ? Element.ALIGN_RIGHT : ("C".equals(alinea) ? Element.ALIGN_CENTER : Element.ALIGN_LEFT);
			if (campo.hasAttribute("ETIQUETA")) {
				cb.setFontAndSize(fuente, 6);
				// The label uses 6-point type, TAM + 2 above the value's baseline: with Y=500 and
				// TAM=10 it sits at 512.
				cb.showTextAligned(alineacion, campo.getAttribute("ETIQUETA"), x, y + tam + 2, 0);
			}
			cb.setFontAndSize(fuente, tam);
			cb.showTextAligned(alineacion, valor, x, y, 0);
		}
		cb.endText();
	}

	/** El registro de la declaración como código PDF417 en el rectángulo CODIGOPUNTOS. */
	private void imprimirCodigoPuntos(PdfContentByte cb, org.w3c.dom.Element pagina) throws Exception {
		NodeList lugar = pagina.getElementsByTagName("CODIGOPUNTOS");
		// Nothing is drawn when there is no record or the page has no CODIGOPUNTOS.
		if (codigoPuntos == null || codigoPuntos.length == 0 || lugar.getLength() == 0) return;
		org.w3c.dom.Element rect = (org.w3c.dom.Element)lugar.item(0);
		BarcodePDF417 pdf417 = new BarcodePDF417();
		pdf417.setText(codigoPuntos);
		Image imagen = pdf417.getImage();
		// scaleToFit keeps the aspect ratio inside ANCHO by ALTO, and X, Y place its lower-left
		// corner.
		imagen.scaleToFit(Float.parseFloat(rect.getAttribute("ANCHO")), Float.parseFloat(rect.getAttribute("ALTO")));
		imagen.setAbsolutePosition(Float.parseFloat(rect.getAttribute("X")), Float.parseFloat(rect.getAttribute("Y")));
		cb.addImage(imagen);
	}

	/** Marca de agua diagonal, semitransparente, en el centro de la página. */
	private void marcarBorrador(PdfContentByte cb, BaseFont fuente, com.lowagie.text.Rectangle pagina) {
		PdfGState transparencia = new PdfGState();
		transparencia.setFillOpacity(0.3f);
		// saveState and restoreState keep the 30% opacity and grey fill from affecting later
		// drawing.
		cb.saveState();
		cb.setGState(transparencia);
		cb.setGrayFill(0.5f);
		cb.beginText();
		cb.setFontAndSize(fuente, 100);
		// The text is centred on the page and turned 45 degrees.
		cb.showTextAligned(Element.ALIGN_CENTER, MARCA_BORRADOR, pagina.getWidth() / 2, pagina.getHeight() / 2, 45);
		cb.endText();
		cb.restoreState();
	}

	/**
	 * XPath del JDK con los parámetros como variables ($EJEMPLAR el ejemplar que se imprime) y
	 * las funciones estáticas de Aeat con el prefijo aeat1.
	 */
	private XPath nuevoXPath(final String ejemplar) {
		XPath xpath = XPathFactory.newDefaultInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefijo) {
				// The prefix maps to a URI equal to itself, "aeat1", which the function resolver
				// below compares with NS_AEAT.
				return NS_AEAT.equals(prefijo) ? NS_AEAT : null;
			}
			public String getPrefix(String uri) {
				return NS_AEAT.equals(uri) ? NS_AEAT : null;
			}
			public Iterator<String> getPrefixes(String uri) {
				return List.of(NS_AEAT).iterator();
			}
		});
		xpath.setXPathVariableResolver(nombre -> {
			// $EJEMPLAR always takes this copy's value, whatever the parameters hold; unknown
			// variables give "" rather than an error.
			if ("EJEMPLAR".equals(nombre.getLocalPart())) return ejemplar;
			String valor = parametros.valor("$" + nombre.getLocalPart());
			return valor == null ? "" : valor;
		});
		xpath.setXPathFunctionResolver((QName nombre, int aridad) -> {
			if (!NS_AEAT.equals(nombre.getNamespaceURI())) return null;
			// At most one method can match, because two with the same name and the same number of
			// String parameters would share a signature.
			for (Method metodo : Aeat.class.getMethods()) {
				if (metodo.getName().equals(nombre.getLocalPart()) && Modifier.isStatic(metodo.getModifiers())
						&& metodo.getReturnType() == String.class && metodo.getParameterCount() == aridad
						&& List.of(metodo.getParameterTypes()).stream().allMatch(t -> t == String.class)) {
					return funcion(metodo);
				}
			}
			// Returning null leaves the function unresolved for the XPath engine.
			return null;
		});
		return xpath;
	}

	/** La función de Aeat con los argumentos pasados a cadena (un conjunto vacío es null). */
	private static XPathFunction funcion(final Method metodo) {
		return argumentos -> {
			Object[] cadenas = new Object[argumentos.size()];
			for (int i = 0; i < cadenas.length; i++) cadenas[i] = cadena(argumentos.get(i));
			try {
				Object resultado = metodo.invoke(null, cadenas);
				// A null result becomes "", so XPath always gets a string.
				return resultado == null ? "" : resultado;
			} catch (Exception e) {
				// When reflection wraps the method's own exception, its cause is passed on.
				throw new XPathFunctionException(e.getCause() != null ? (Exception)e.getCause() : e);
			}
		};
	}

	private static String cadena(Object argumento) {
		if (argumento instanceof NodeList) {
			NodeList nodos = (NodeList)argumento;
			// A node set gives the text of its first node; an empty set gives null.
			return nodos.getLength() == 0 ? null : nodos.item(0).getTextContent();
		}
		if (argumento instanceof Double) {
			double d = (Double)argumento;
			// Whole finite numbers lose their decimals (3.0 gives "3"), while others keep Double
			// form (2.5 gives "2.5", NaN gives "NaN").
			return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long)d) : Double.toString(d);
		}
		return argumento == null ? null : argumento.toString();
	}

	private static byte[] leer(InputStream is) {
		try {
			return is.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public InputStream getAdobePDF() {
		// Gives a new stream on each call, or null before the first successful
		// generaAdobePDFIText.
		return pdf == null ? null : new ByteArrayInputStream(pdf);
	}

	public String getModelo() {
		return modelo;
	}

	public int getEjercicio() {
		return ejercicio;
	}

	public void setGestorBoe(GestorTraduccionesBOE gestorBOE) {
		this.gestorBoe = gestorBOE;
	}

	public void setListaDeHojasQueNoVienenEnElFichero(List<String> lista) {
		this.hojasQueNoVienen = lista;
	}
}
