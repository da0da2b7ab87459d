/*
 * A collection of static helpers covering empty checks, configuration from app.properties
 * overridden by the saved environment, simple dialogs, keyboard hiding, phone and date validation
 * and formatting, SQL-style date strings, durations, kilometre formatting, client-setup flags, MD5
 * hex and rendering a layout to a bitmap. The one piece of shared state is propriedades. It is
 * loaded lazily by the first call that passes a Context, and getPropriedade only reads what that
 * call loaded.
 */
package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.util.PhoneTextWatcher;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class Util {

    private static final String FORMATO_SQL_DATA_HORA = "yyyy-MM-dd HH:mm:ss";

    /**
     * Once created this stays non-null even if loading fails, so a failed load is not retried and
     * every key then reads as "".
     */
    private static Properties propriedades;

    public static boolean ehVazio(String texto) {
        return texto == null || texto.isEmpty();
    }

    public static boolean ehVazio(Object[] lista) {
        return lista == null || lista.length == 0;
    }

    public static String getPropertiesURL(Context ctx) {
        return lerPropriedade(ctx, "url");
    }

    private static String lerPropriedade(Context ctx, String chave) {
        // Only the first call loads the file. The Context of later calls is not used for loading.
        if (propriedades == null) {
            propriedades = new Properties();
            try (InputStream in = ctx.getAssets().open("app.properties")) {
                propriedades.load(in);
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
        return getPropriedade(chave);
    }

    /** Valor do app.properties já lido por getPropertiesURL/getURL/getAppKey. */
    public static String getPropriedade(String chave) {
        // Returns "" before any load or for a missing key. Values are trimmed.
        return propriedades == null ? "" : propriedades.getProperty(chave, "").trim();
    }

    public static String getURL(Context ctx) {
        return lerAmbiente(ctx, EnvironmentUtil.URL, "url");
    }

    public static String getAppKey(Context ctx) {
        return lerAmbiente(ctx, EnvironmentUtil.APP_KEY, "appkey");
    }

    private static String lerAmbiente(Context ctx, String chave, String propriedade) {
        String valor = EnvironmentUtil.prefs(ctx).getString(chave, null);
        // A non-empty saved environment value wins. Otherwise the app.properties key is used, so
        // with no saved URL the "url" property is returned.
        return ehVazio(valor) ? lerPropriedade(ctx, propriedade) : valor;
    }

    /** Lista de escolha única; o callback recebe o índice escolhido (Integer). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void showMultipleOptionsDialogWithMessage(Activity activity, String titulo, String mensagem, String[] opcoes, ICallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(ehVazio(mensagem) ? titulo : titulo + "\n" + mensagem)
                .setItems(opcoes, (dialog, indice) -> callback.callback(null, indice))
                .setNegativeButton(R.string.voltar, null)
                .show();
    }

    public static void showMessageAviso(Activity activity, int mensagem) {
        showMessageAviso(activity, activity.getString(mensagem));
    }

    public static void showMessageAviso(Activity activity, String mensagem) {
        // Nothing is shown while the activity is finishing.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.aviso)
                    .setMessage(mensagem)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    public static ProgressDialog getProgressDialog(Context ctx) {
        ProgressDialog pd = new ProgressDialog(ctx);
        // Touches outside the dialog do not dismiss it. The back button is not affected by this
        // setting.
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Id do recurso de cor ao qual o atributo do tema aponta (0 se o tema não o define). */
    public static int getAttributeColor(Context ctx, int atributo) {
        TypedValue valor = new TypedValue();
        ctx.getTheme().resolveAttribute(atributo, valor, true);
        return valor.resourceId;
    }

    /** Só dígitos e caracteres de máscara, com 10 ou 11 dígitos: um telefone, não um e-mail. */
    public static boolean isTelefoneComMascara(String texto) {
        // "(21) 99999-8888" passes: only allowed characters, and 11 digits. Anything with letters
        // or "@" fails the pattern.
        return texto != null && texto.trim().matches("[0-9()\\s+.-]+") && temDezOuOnzeDigitos(texto);
    }

    private static boolean temDezOuOnzeDigitos(String telefone) {
        // Leading zeros are dropped before counting, so "021 9999-8888" counts "2199998888", which
        // is 10 digits.
        int digitos = telefone.replaceAll("\\D", "").replaceFirst("^0+", "").length();
        return digitos == 10 || digitos == 11;
    }

    /** "(99) 9999-9999" ou "(99) 99999-9999", DDD sem zero. */
    public static boolean validarTelefoneFormatado(String telefone) {
        // "(21) 89999-8888" is rejected: a five-digit first part must begin with 9, and a
        // four-digit part must be followed by the hyphen.
        return telefone.matches("\\([1-9][0-9]\\) (9[0-9]{4}|[0-9]{4})-[0-9]{4}");
    }

    public static String obterTelefoneFormatadoSemZero(String telefone) {
        // Input without 10 or 11 digits is returned trimmed, not masked.
        return temDezOuOnzeDigitos(telefone) ? PhoneTextWatcher.formatar(telefone) : telefone.trim();
    }

    /** Com o zero antes do DDD, ex.: "(021) 99999-8888". */
    public static String obterTelefoneFormatadoComZero(String telefone) {
        String semZero = obterTelefoneFormatadoSemZero(telefone);
        // Prefixes the zero only when the masked value matches the strict format. Otherwise the
        // masked or trimmed value is returned as it is.
        return validarTelefoneFormatado(semZero) ? "(0" + semZero.substring(1) : semZero;
    }

    /** Data completa e existente no padrão; sem permitirDataFutura, datas depois de agora são inválidas. */
    public static boolean validarData(String data, String padrao, boolean permitirDataFutura) {
        // The length check forces the full form. For "dd/MM/yyyy", "01/02/20" has 8 characters
        // against 10 and is rejected, where the parser alone would accept year 20.
        Date date = data.length() == padrao.length() ? getDateFromString(data, padrao) : null;
        return date != null && (permitirDataFutura || !date.after(new Date()));
    }

    public static Date getDateFromString(String data, String padrao) {
        SimpleDateFormat formato = new SimpleDateFormat(padrao, Locale.US);
        // Non-lenient parsing rejects day 31 in February instead of rolling it into March. Any
        // parse failure returns null.
        formato.setLenient(false);
        try {
            return formato.parse(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSQLDate(Date data) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(data);
    }

    public static String getSQLDateTime(Date data) {
        return new SimpleDateFormat(FORMATO_SQL_DATA_HORA, Locale.US).format(data);
    }

    /** "yyyy-MM-dd HH:mm:ss" para "dd/MM/yyyy HH:mm"; outro texto volta como veio. */
    public static String getDataFormatada(String dataSql) {
        Date data = getDateFromString(dataSql, FORMATO_SQL_DATA_HORA);
        return data == null ? dataSql : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(data);
    }

    /** Duração entre duas datas SQL, ex.: "15 min" ou "1 h 05 min". */
    public static String calcularTempoTotal(Context ctx, String inicio, String fim) {
        Date dataInicio = getDateFromString(inicio, FORMATO_SQL_DATA_HORA);
        Date dataFim = getDateFromString(fim, FORMATO_SQL_DATA_HORA);
        if (dataInicio == null || dataFim == null) {
            return "";
        }
        // Partial minutes are truncated, and an end before the start gives 0. For 65 minutes the
        // result is tempoHorasMinutos with 1 and 5.
        long minutos = Math.max(0, (dataFim.getTime() - dataInicio.getTime()) / 60000);
        if (minutos < 60) {
            return ctx.getString(R.string.tempoMinutos, minutos);
        }
        return ctx.getString(R.string.tempoHorasMinutos, minutos / 60, minutos % 60);
    }

    public static String formatarKilometragem(double km) {
        // Uses Brazilian symbols, with a dot for thousands and a comma for decimals, and one
        // decimal place: 1234.56 becomes "1.234,6".
        return new DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(km);
    }

    public static boolean isMotoTaxi(Context ctx) {
        // The client setup is loaded again on every call.
        return ClienteSetupObj.carregar(ctx).isMotoTaxi();
    }

    public static boolean isTaxiExecutivo(Context ctx) {
        return ClienteSetupObj.carregar(ctx).isTaxiExecutivo();
    }

    public static String md5(String texto) {
        try {
            // A null text is hashed as the string "null". The BigInteger signum of 1 reads the
            // digest as unsigned, and %032x pads it with leading zeros to 32 hex digits.
            byte[] hash = MessageDigest.getInstance("MD5").digest(String.valueOf(texto).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            // Checked exceptions from the digest or the charset are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Infla o layout, mede-o e desenha-o num Bitmap. */
    public static BitmapDrawable generateMarker(Context ctx, int layoutRes) {
        View view = LayoutInflater.from(ctx).inflate(layoutRes, null);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the view takes its natural size. If
        // that size is 0, Bitmap.createBitmap throws.
        view.measure(0, 0);
        // Layout must run before draw so that child views have positions.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }
}
