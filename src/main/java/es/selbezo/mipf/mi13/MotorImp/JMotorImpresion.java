package es.selbezo.mipf.mi13.MotorImp;

import com.aeat.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Interfaz del motor de impresión.
 * @see JMotorImpresionFactory
 */
public interface JMotorImpresion
{
/**
 * Interfaz interna que encapsula los parámetros relativos a la impresión
 * usando el API de impresión.
 */
public interface Parametros
{
   /**
    * Añadir una nueva entrada al mapa
    */
   public String annadir(String nombre, String id);
   /**
    * Obtenemos un dato especifico.
    */
   public String valor(String nombre);
}

   /**
    * Constantes para indicar el modelo y el modo de impresión.
    */
   public static final int PRN_115_IMPRESION    = 1151;
   /**
    * Each code is the model number times ten plus the mode: 1 prints, 2 prints with a copy, e.g.
    * 115 with copy gives 1152.
    */
   public static final int PRN_115_IMPRESION_CON_COPIA    = 1152;
   public static final int PRN_123_IMPRESION    = 1231;
   public static final int PRN_123_IMPRESION_CON_COPIA    = 1232;
   public static final int PRN_130_IMPRESION    = 1301;
   public static final int PRN_130_IMPRESION_CON_COPIA    = 1302;
   public static final int PRN_131_IMPRESION    = 1311;
   public static final int PRN_131_IMPRESION_CON_COPIA    = 1312;
   public static final int PRN_310_IMPRESION    = 3101;
   public static final int PRN_310_IMPRESION_CON_COPIA    = 3102;
   public static final int PRN_311_IMPRESION    = 3111;
   public static final int PRN_311_IMPRESION_CON_COPIA    = 3112;
   /**
    * Models 111 and 303 have only one code each, ending in 0.
    */
   public static final int PRN_111_IMPRESION    = 1110;
   public static final int PRN_303_IMPRESION    = 3030;

   /**
    * Establece el fichero XML con los valores que se deben imprimir en el formulario.
    */
   public void setXML(InputStream ficherodatos, Parametros p);
   /**
    * (PRN)Establece el fichero XML con los Códigos de los registros de solicitudes de
    * devolución y los Códigos de los Centros de Destino que se deben imprimir en la hoja de
    * Recepción por la Oficina
    */
   public void setDatosCodigoPuntos(InputStream ficherodatos);
   /**
    * (PRN)Genera un formulario, en PDF iText, completando los campos
    * con los valores del fichero XML especificado.
    */
   public boolean generaAdobePDFIText(int modo, File doc) throws JMotorImpresionException;
   /**
    * Obtener el PDF generado por el motor.
    */
   public InputStream getAdobePDF();

   public String getModelo();

   public int getEjercicio();

   public void setGestorBoe(GestorTraduccionesBOE gestorBOE);

   /**
    * Sets the sheets to print that are absent from the data file.
    */
   public void setListaDeHojasQueNoVienenEnElFichero(List<String> listaDeHojasQueNoVienenEnElFichero);
}
