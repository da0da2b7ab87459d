package br.com.quavilia.passenger.drivermachine.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.quavilia.passenger.drivermachine.R;
import br.com.quavilia.passenger.drivermachine.obj.shared.ClienteSetupObj;
import br.com.quavilia.passenger.drivermachine.servico.core.ICallback;
import br.com.util.PhoneTextWatcher;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class Util {

    public static final String PREFS_AMBIENTE = "AMBIENTE";
    public static final String PREF_URL = "URL";
    public static final String PREF_APP_KEY = "APP_KEY";

    private static final String ARQUIVO_PROPRIEDADES = "app.properties";
    private static final String FORMATO_SQL_DATA = "yyyy-MM-dd";
    private static final String FORMATO_SQL_DATA_HORA = "yyyy-MM-dd HH:mm:ss";
    private static final Locale PT_BR = new Locale("pt", "BR");

    public static boolean ehVazio(String texto) {
        return texto == null || texto.isEmpty();
    }

    public static boolean ehVazio(Object[] lista) {
        return lista == null || lista.length == 0;
    }

    //region Ambiente

    public static String getPropertiesURL(Context ctx) {
        return lerPropriedade(ctx, "url");
    }

    public static String getURL(Context ctx) {
        String url = prefsAmbiente(ctx).getString(PREF_URL, null);
        return ehVazio(url) ? getPropertiesURL(ctx) : url;
    }

    public static String getAppKey(Context ctx) {
        String appKey = prefsAmbiente(ctx).getString(PREF_APP_KEY, null);
        return ehVazio(appKey) ? lerPropriedade(ctx, "appkey") : appKey;
    }

    private static SharedPreferences prefsAmbiente(Context ctx) {
        return ctx.getSharedPreferences(PREFS_AMBIENTE, Context.MODE_PRIVATE);
    }

    private static Properties propriedades;

    private static String lerPropriedade(Context ctx, String chave) {
        if (propriedades == null) {
            propriedades = new Properties();
            try (InputStream in = ctx.getAssets().open(ARQUIVO_PROPRIEDADES)) {
                propriedades.load(in);
            } catch (Exception e) {
                CrashUtil.logException(e);
            }
        }
        return getPropriedade(chave);
    }

    /** Valor do app.properties já lido por getPropertiesURL/getURL/getAppKey. */
    public static String getPropriedade(String chave) {
        return propriedades == null ? "" : propriedades.getProperty(chave, "").trim();
    }

    //endregion

    //region Diálogos e teclado

    /**
     * Lista de opções de escolha única; ao tocar uma opção o diálogo fecha e o callback recebe o
     * índice escolhido (Integer) como resposta.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void showMultipleOptionsDialogWithMessage(Activity activity, String titulo, String mensagem, String[] opcoes, ICallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (ehVazio(mensagem)) {
            builder.setTitle(titulo);
        } else {
            builder.setCustomTitle(criarTituloComMensagem(activity, titulo, mensagem));
        }
        builder.setSingleChoiceItems(opcoes, -1, (dialog, indice) -> {
            dialog.dismiss();
            if (callback != null) {
                callback.callback(null, Integer.valueOf(indice));
            }
        });
        builder.setNegativeButton(R.string.voltar, null);
        builder.show();
    }

    private static View criarTituloComMensagem(Context ctx, String titulo, String mensagem) {
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, ctx.getResources().getDisplayMetrics()));
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding / 2);
        TextView txtTitulo = new TextView(ctx);
        txtTitulo.setText(titulo);
        txtTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        TextView txtMensagem = new TextView(ctx);
        txtMensagem.setText(mensagem);
        layout.addView(txtTitulo);
        layout.addView(txtMensagem);
        return layout;
    }

    public static void showMessageAviso(Activity activity, int mensagemRes) {
        if (activity != null) {
            showMessageAviso(activity, activity.getString(mensagemRes));
        }
    }

    public static void showMessageAviso(Activity activity, String mensagem) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.aviso)
                .setMessage(mensagem)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static ProgressDialog getProgressDialog(Context ctx) {
        ProgressDialog pd = new ProgressDialog(ctx);
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //endregion

    //region Tema

    /**
     * Resolve o atributo do tema para o id do recurso de cor ao qual ele aponta.
     */
    public static int getAttributeColor(Context ctx, int atributo) {
        TypedValue valor = new TypedValue();
        if (!ctx.getTheme().resolveAttribute(atributo, valor, true) || valor.resourceId == 0) {
            throw new Resources.NotFoundException("Atributo sem recurso de cor: " + atributo);
        }
        return valor.resourceId;
    }

    //endregion

    //region Telefone

    /**
     * Parece um telefone brasileiro (com ou sem máscara): só dígitos e caracteres de máscara, com
     * 10 ou 11 dígitos sem os zeros à esquerda.
     */
    public static boolean isTelefoneComMascara(String texto) {
        if (texto == null) {
            return false;
        }
        String t = texto.trim();
        if (t.isEmpty() || !t.matches("[0-9()\\s+.-]+")) {
            return false;
        }
        int digitos = t.replaceAll("\\D", "").replaceFirst("^0+", "").length();
        return digitos == 10 || digitos == 11;
    }

    /**
     * Telefone na máscara "(99) 9999-9999" ou "(99) 99999-9999", DDD sem zero.
     */
    public static boolean validarTelefoneFormatado(String telefone) {
        return telefone != null && telefone.matches("\\([1-9][0-9]\\) (9[0-9]{4}|[0-9]{4})-[0-9]{4}");
    }

    /**
     * Telefone com DDD sem o zero, na máscara; se não tiver 10 ou 11 dígitos, devolve o texto como veio.
     */
    public static String obterTelefoneFormatadoSemZero(String telefone) {
        if (telefone == null) {
            return "";
        }
        int digitos = telefone.replaceAll("\\D", "").replaceFirst("^0+", "").length();
        if (digitos == 10 || digitos == 11) {
            return PhoneTextWatcher.formatar(telefone);
        }
        return telefone.trim();
    }

    /**
     * Telefone com o zero antes do DDD, ex.: "(021) 99999-8888".
     */
    public static String obterTelefoneFormatadoComZero(String telefone) {
        String semZero = obterTelefoneFormatadoSemZero(telefone);
        if (validarTelefoneFormatado(semZero)) {
            return "(0" + semZero.substring(1);
        }
        return semZero;
    }

    //endregion

    //region Datas

    /**
     * Data completa e existente no formato exato do padrão (texto com máscara incompleta é inválido).
     * Sem permitirDataFutura, datas depois de hoje são inválidas.
     */
    public static boolean validarData(String data, String padrao, boolean permitirDataFutura) {
        if (ehVazio(data) || ehVazio(padrao) || data.length() != padrao.length()) {
            return false;
        }
        Date date = getDateFromString(data, padrao);
        if (date == null) {
            return false;
        }
        return permitirDataFutura || !date.after(new Date());
    }

    public static Date getDateFromString(String data, String padrao) {
        if (data == null || padrao == null) {
            return null;
        }
        SimpleDateFormat formato = new SimpleDateFormat(padrao, Locale.getDefault());
        formato.setLenient(false);
        ParsePosition posicao = new ParsePosition(0);
        Date date = formato.parse(data, posicao);
        if (date == null || posicao.getIndex() != data.length()) {
            return null;
        }
        return date;
    }

    public static String getSQLDate(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_SQL_DATA, Locale.US).format(data);
    }

    public static String getSQLDateTime(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_SQL_DATA_HORA, Locale.US).format(data);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" para "dd/MM/yyyy HH:mm"; texto fora do formato volta como veio.
     */
    public static String getDataFormatada(String dataSql) {
        if (dataSql == null) {
            return "";
        }
        Date data = getDateFromString(dataSql, FORMATO_SQL_DATA_HORA);
        if (data == null) {
            return dataSql;
        }
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(data);
    }

    /**
     * Duração entre duas datas "yyyy-MM-dd HH:mm:ss", ex.: "15 min" ou "1 h 05 min".
     */
    public static String calcularTempoTotal(Context ctx, String inicio, String fim) {
        Date dataInicio = getDateFromString(inicio, FORMATO_SQL_DATA_HORA);
        Date dataFim = getDateFromString(fim, FORMATO_SQL_DATA_HORA);
        if (dataInicio == null || dataFim == null) {
            return "";
        }
        long minutos = Math.max(0, (dataFim.getTime() - dataInicio.getTime()) / 60000);
        if (minutos < 60) {
            return ctx.getString(R.string.tempoMinutos, (int) minutos);
        }
        return ctx.getString(R.string.tempoHorasMinutos, (int) (minutos / 60), (int) (minutos % 60));
    }

    //endregion

    public static String formatarKilometragem(double km) {
        return new DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(PT_BR)).format(km);
    }

    public static boolean isMotoTaxi(Context ctx) {
        return ClienteSetupObj.carregar(ctx).isMotoTaxi();
    }

    public static boolean isTaxiExecutivo(Context ctx) {
        return ClienteSetupObj.carregar(ctx).isTaxiExecutivo();
    }

    public static String md5(String texto) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest((texto == null ? "" : texto).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Infla o layout, mede-o e desenha-o num Bitmap.
     */
    public static BitmapDrawable generateMarker(Context ctx, int layoutRes) {
        View view = LayoutInflater.from(ctx).inflate(layoutRes, null);
        int naoEspecificado = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(naoEspecificado, naoEspecificado);
        int largura = Math.max(1, view.getMeasuredWidth());
        int altura = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, largura, altura);
        Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }
}
