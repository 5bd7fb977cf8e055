/*
 * Renders one question as a section of a sectioned RecyclerView: a header with the question's name
 * and optional image, then items whose layout depends on the question. A "reaccion" style gives
 * one row of image cards, a "texto_libre" type gives one editable text field, and any other
 * question gives one card per response. Clicks and text edits write straight into the shared
 * Question object (its selection, multiple selection or free text) and then call the
 * OnQuestionInteraction callback. Texts, images and results come from the Eu or Es fields,
 * depending on the language stored in ConquisPreferenceManager.
 */
package app.android.conquis.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.android.conquis.R;
import app.android.conquis.content.Question;
import app.android.conquis.content.Response;
import app.android.conquis.preferences.ConquisPreferenceManager;

import com.squareup.picasso.Picasso;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

public class QuestionSection extends Section {

    private Context context;
    private Question question;
    private OnQuestionInteraction mListener;
    /**
     * canInteract gates every click and edit together with the question's own isCanAnswer;
     * showResults takes effect only when canInteract is false.
     */
    private boolean canInteract,showResults;

    public QuestionSection(Context mContext, Question mQuestion, OnQuestionInteraction mListener, boolean canInteract, boolean showResults) {

        // The "reaccion" style is tested before the "texto_libre" type, so a reaction-styled
        // free-text question still gets the reactions layout; all string tests ignore case.
        super(SectionParameters.builder().itemResourceId(mQuestion.getQuestionStyle().equalsIgnoreCase("reaccion")?R.layout.question_reactions:(mQuestion.getQuestionType().equalsIgnoreCase("texto_libre")?R.layout.question_freetext_item:R.layout.question_item))
                .headerResourceId(R.layout.question_item_header)
                .build());

        this.question = mQuestion;
        this.context = mContext;
        this.mListener = mListener;
        this.canInteract = canInteract;
        this.showResults = showResults;

    }

    @Override
    public int getContentItemsTotal() {
        // Reactions always take exactly one item that holds every response, and a free-text
        // question one text field, however many responses it has.
        return (question.getQuestionStyle().equalsIgnoreCase("reaccion") || question.getQuestionType().equalsIgnoreCase("texto_libre"))?1:question.getResponses().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {

        // Must use the same test order as the layout choice in the constructor, so that each
        // holder gets the layout it looks its views up in.
        return (question.getQuestionStyle().equalsIgnoreCase("reaccion"))?new ReactionsViewHolder(view):(question.getQuestionType().equalsIgnoreCase("texto_libre")?new FreeTextQuestionViewHolder(view):new QuestionViewHolder(view));

    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder instanceof QuestionViewHolder){

            final QuestionViewHolder itemHolder = (QuestionViewHolder)viewHolder;

            // position counts items within this section, which here is one item per response, so
            // it indexes the responses directly.
            final Response mResponse = question.getResponses().get(position);

            // Any language value other than "eu" falls back to the Es fields.
            String language = ConquisPreferenceManager.getNotifLanguage(context);
            String image = (language.equalsIgnoreCase("eu")?mResponse.getImageEu():mResponse.getImageEs());

            // A null or empty image hides the view, so text-only responses take no space.
            if(image==null || image.equalsIgnoreCase(""))
                itemHolder.image.setVisibility(View.GONE);
            else {
                itemHolder.image.setVisibility(View.VISIBLE);
                Picasso.get().load(image).into(itemHolder.image);
            }

            itemHolder.text.setText((language.equalsIgnoreCase("eu")?mResponse.getTextoEu():mResponse.getTextoEs()));

            //Comprobamos si ya estaba seleccionado y marcamos en caso afirmativo
            if((question.getQuestionType().equalsIgnoreCase("opcion") && mResponse.getResponseId()==question.getSelection())||(question.getQuestionType().equalsIgnoreCase("seleccion") && question.getMultipleSelection().contains(mResponse.getResponseId()))){

                itemHolder.card.setCardBackgroundColor(context.getColor(R.color.selected_response));
                itemHolder.text.setTextColor(context.getColor(R.color.selected_text));

            }else{

                // This reset is needed because a recycled holder would otherwise keep the selected
                // colors of the response it showed before.
                itemHolder.card.setCardBackgroundColor(context.getColor(R.color.white));
                itemHolder.text.setTextColor(context.getColor(R.color.grey_400));

            }

            // Results show only in a read-only view with showResults on and a non-empty result,
            // e.g. canInteract false, showResults true and result "40%" shows "40%"; every other
            // case clears and hides it so a recycled holder shows no stale result.
            if(!canInteract && showResults){

                String result = (language.equalsIgnoreCase("eu")?mResponse.getResultadoValorEu():mResponse.getResultadoValorEs());

                if(result!=null && !result.equalsIgnoreCase("")) {
                    itemHolder.result.setText(result);
                    itemHolder.result.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.result.setText("");
                    itemHolder.result.setVisibility(View.GONE);
                }

            }else{
                itemHolder.result.setText("");
                itemHolder.result.setVisibility(View.GONE);
            }

            //Listener al item seleccionado
            itemHolder.itemView.setOnClickListener(v -> {

                // The listener is attached on every bind and the permission check runs at click
                // time, so isCanAnswer is read as it is when the user taps.
                if(question.isCanAnswer() && canInteract){

                    // Any type other than "opcion" is treated as multiple choice, and the click
                    // toggles the id.
                    if(question.getQuestionType().equalsIgnoreCase("opcion")){
                        //Si sólo se puede marcar una opción
                        question.setSelection(mResponse.getResponseId());

                    }else{

                        // The (Integer) cast below makes remove drop the id by value; on a List, a
                        // plain int argument would select removal by index instead.
                        if(question.getMultipleSelection().contains(mResponse.getResponseId()))
                            //Si ya estaba marcada, la quitamos
                            question.getMultipleSelection().remove((Integer)mResponse.getResponseId());
                        else //Si no, la añadimos
                            question.getMultipleSelection().add(mResponse.getResponseId());

                    }

                    // The callback runs after the Question has changed; this section does not
                    // rebind itself, so the card colors change only when the item is bound again.
                    mListener.onResponseSelected();

                }

            });

        }else if(viewHolder instanceof FreeTextQuestionViewHolder) {

            final FreeTextQuestionViewHolder itemHolder = (FreeTextQuestionViewHolder) viewHolder;

            // The watcher of an earlier bind goes first, so setText reaches no stale question.
            itemHolder.text.removeTextChangedListener(itemHolder.watcher);
            // setText runs before the new watcher is attached, so filling in the stored text does
            // not call setFreeText or onFreeTextChanged.
            itemHolder.text.setText(question.getFreeText());

            //Gestión de cambios en el texto
            if(question.isCanAnswer() && canInteract)
                itemHolder.text.setEnabled(true);
            else
                itemHolder.text.setEnabled(false);

            // The watcher is kept on the holder so that the next bind of this recycled holder can
            // remove it before attaching its own.
            itemHolder.text.addTextChangedListener(itemHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole field is stored on every change, e.g. typing "ab" stores "a" and
                    // then "ab" and fires the callback twice.
                    question.setFreeText(itemHolder.text.getText().toString());
                    mListener.onFreeTextChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }else if(viewHolder instanceof ReactionsViewHolder) {

            final ReactionsViewHolder itemHolder = (ReactionsViewHolder) viewHolder;

            // Clearing first is required because each bind appends one card per response; without
            // it a rebind would add a second set of cards to the row.
            itemHolder.layout.removeAllViewsInLayout();

            for (final Response mResponse : question.getResponses()) {

                //Añadimos las imágenes
                CardView selection = new CardView(context);
                LinearLayout dataLayout = new LinearLayout(context);
                ImageView image = new ImageView(context);

                //Calculamos el idioma y cargamos la imagen de la respuesta
                String language = ConquisPreferenceManager.getNotifLanguage(context);
                String url = language.equalsIgnoreCase("eu")?mResponse.getImageEu():mResponse.getImageEs();

                dataLayout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams dataLayout_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                // Sizes are given in dp and converted with dpToPx, so the cards keep the same
                // physical size across screen densities.
                selection.setCardElevation(dpToPx(4,context));
                selection.setRadius(dpToPx(6,context));
                LinearLayout.LayoutParams selection_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                selection_params.setMargins(dpToPx(2,context),0,dpToPx(2,context),0);
                // WRAP_CONTENT width with weight 1 on every card splits the row's spare width
                // evenly among the responses.
                selection_params.weight = 1;

                LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(dpToPx(32,context), dpToPx(32,context));
                image_params.gravity = Gravity.CENTER;

                // With no URL the 32 dp image view is still added empty, so the card keeps its
                // place in the row, unlike list items, which hide the image.
                if(url!=null && !url.equalsIgnoreCase(""))
                    Picasso.get().load(url).into(image);
                image.setLayoutParams(image_params);
                dataLayout.addView(image);

                dataLayout.setLayoutParams(dataLayout_params);
                selection.addView(dataLayout);

                itemHolder.layout.addView(selection,selection_params);

                //Marcamos el elemento si ya estaba seleccionado
                if ((question.getQuestionType().equalsIgnoreCase("opcion") && mResponse.getResponseId() == question.getSelection()) || (question.getQuestionType().equalsIgnoreCase("seleccion") && question.getMultipleSelection().contains(mResponse.getResponseId()))) {
                    selection.setCardBackgroundColor(context.getColor(R.color.selected_response));
                } else {
                    selection.setCardBackgroundColor(context.getColor(R.color.white));
                }


                //Listener al item seleccionado
                selection.setOnClickListener(v -> {

                    // Same selection rule as the list items; here only the card background marks a
                    // selection, so there is no text color to reset.
                    if (question.isCanAnswer() && canInteract) {

                        if (question.getQuestionType().equalsIgnoreCase("opcion")) {
                            //Si sólo se puede marcar una opción
                            question.setSelection(mResponse.getResponseId());

                        } else{

                            if (question.getMultipleSelection().contains(mResponse.getResponseId()))
                                //Si ya estaba marcada, la quitamos
                                question.getMultipleSelection().remove((Integer) mResponse.getResponseId());
                            else //Si no, la añadimos
                                question.getMultipleSelection().add(mResponse.getResponseId());

                        }

                        mListener.onResponseSelected();

                    }

                });
            }

        }

    }

    /**
     * Rounds dp times the screen density to the nearest pixel, e.g. at density 2.75, 4 dp gives
     * 11, 2 dp gives 5.5, which rounds to 6, and 32 dp gives 88.
     */
    public static int dpToPx(int dp, Context c){
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {

        final HeaderViewHolder itemHolder = (HeaderViewHolder) viewHolder;

        String language = ConquisPreferenceManager.getNotifLanguage(context);

        // The name is chosen by testing for "es" while the image below is chosen by testing for
        // "eu", so any other language value shows the Eu name with the Es image.
        itemHolder.text.setText(language.equalsIgnoreCase("es")?question.getNameEs():question.getNameEu());

        String url = language.equalsIgnoreCase("eu")?question.getImageEu():question.getImageEs();

        // Hiding the card that wraps the image removes both the image and its frame when there is
        // no URL.
        if(url!=null && !url.equalsIgnoreCase("")){

            itemHolder.imageCard.setVisibility(View.VISIBLE);
            Picasso.get().load(url).into(itemHolder.imageView);

        }else
            itemHolder.imageCard.setVisibility(View.GONE);

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView text;
        private final CardView imageCard;
        private final ImageView imageView;

        public HeaderViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
            imageCard = v.findViewById(R.id.image_card);
            imageView = v.findViewById(R.id.image);
        }

    }

    public class FreeTextQuestionViewHolder extends RecyclerView.ViewHolder {

        private final EditText text;
        /**
         * Watcher attached by the latest bind; it is null until the first bind.
         */
        private TextWatcher watcher;

        public FreeTextQuestionViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
        }

    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        private final TextView text,result;
        private final ImageView image;
        private final CardView card;

        public QuestionViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.text);
            image = v.findViewById(R.id.image);
            card = v.findViewById(R.id.card);
            result = v.findViewById(R.id.result);
        }

    }

    public class ReactionsViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout layout;

        public ReactionsViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
        }

    }

    /**
     * onResponseSelected fires after a click has changed the selection, and onFreeTextChanged
     * after each text change has been stored in the question.
     */
    public interface OnQuestionInteraction{
        void onResponseSelected();
        void onFreeTextChanged();
    }

}
