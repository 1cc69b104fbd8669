/*
 * Holds the answers of a multi-step character-creation form and drives that form against
 * CharacterRepository. Compose-observable fields hold each answer, and the validate methods check
 * one step at a time, stopping at the first empty field and reporting it either in fieldErrors or
 * as a fieldError event. sendCharacterFormData submits every field, and a successful reply that
 * carries a job id starts pollCharacter. pollCharacter repeats its request until the job reports
 * completed, then fills story, createdCharacter and showCharacterDetails, and unlockCharacter
 * later reuses that job id. The persona helpers keep description and trait in step with a
 * per-persona cache, while the two config builders return built-in option lists.
 */
package com.brarefen.world.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.JobResponse
import com.brarefen.world.models.Relationship
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.models.Story
import com.brarefen.world.network.NetworkResult
import com.brarefen.world.repositories.CharacterRepository
import com.brarefen.world.utils.Event
import com.brarefen.world.utils.remoteConfig.data.Character
import com.brarefen.world.utils.remoteConfig.data.CharacterOption
import com.brarefen.world.utils.remoteConfig.data.Persona

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The repository is injected, and every network call below is launched in viewModelScope, so its
 * collectors and the poll loop are cancelled when the view model is cleared.
 */
@HiltViewModel
class CharacterViewModel @Inject constructor(private val characterRepository: CharacterRepository) :
    ViewModel() {

    /**
     * Form answers kept as Compose state. The validators treat a blank string as unanswered, and
     * visibility is compared with exactly "public" to decide whether a handle is required.
     */
    var visibility by mutableStateOf("")
    var handle by mutableStateOf("")
    var name by mutableStateOf("")
    /**
     * -1 means no age has been picked yet. The profile validators flag AGE only for exactly -1, so
     * any other value, including 0 or a negative number, passes.
     */
    var age by mutableStateOf(-1)
    var gender by mutableStateOf("")
    var interest by mutableStateOf("")
    var trait by mutableStateOf("")
    var description by mutableStateOf("")
    var ethnicity by mutableStateOf("")
    var hairStyle by mutableStateOf("")
    var hairColor by mutableStateOf("")
    var imagePrompt by mutableStateOf("")
    var style by mutableStateOf("")
    /**
     * Holds the id of the selected Persona rather than the object. It is the key into userPersonas
     * for updatePersonaDescription, updateTrait and getSelectedPersona, and it is blank until
     * updatePersona runs.
     */
    var persona by mutableStateOf("")
    /**
     * The sound validators check this with isEmpty rather than isBlank, so a value made only of
     * spaces counts as chosen.
     */
    var sound by mutableStateOf("")
    var playingSound by mutableStateOf<String?>(null)

    /**
     * These are set only when a poll reply reports status "completed". Both stay null until then,
     * and either can still be null afterwards if that reply leaves it out.
     */
    var story = mutableStateOf<Story?>(null)
    var createdCharacter = mutableStateOf<com.brarefen.world.models.Character?>(null)

    var showBottomSheet = mutableStateOf(false)

    /**
     * Marks invalid fields for the step being checked. Each map-based validator clears it first,
     * so after a check at most one entry is true. updatePersona writes false entries to clear the
     * describe-step flags.
     */
    val fieldErrors = mutableStateMapOf<FieldError, Boolean>()

    /**
     * Also serves as the stop condition of the poll loop, which keeps going while this is false
     * and sets it true on completion. Setting it back to false does not restart polling by itself.
     */
    var showCharacterDetails = mutableStateOf(false)
    /**
     * The running poll coroutine. pollCharacter cancels any earlier one before it starts a new
     * one, so each new submit replaces the previous loop.
     */
    private var characterJob: Job? = null
    /**
     * The last job id handed to pollCharacter. unlockCharacter sends it, so it stays null until a
     * submit has returned a job id.
     */
    private var jobId: String? = null

    fun toggleBottomSheet(show: Boolean) {
        showBottomSheet.value = show
    }

    /**
     * Every emission of the submit flow is posted here wrapped in Event, including non-success
     * results. Setting value directly relies on viewModelScope running on the main thread.
     */
    private val _characterFormResponse =
        MutableLiveData<Event<NetworkResult<BaseResponse<JobResponse>>>>()
    val characterFormResponse: MutableLiveData<Event<NetworkResult<BaseResponse<JobResponse>>>> = _characterFormResponse

    /**
     * Starts as Loading(false) so that collectors have a value before getGeneratedCharacters runs.
     * After that it mirrors the last emission of that call.
     */
    private val _relationshipsResponse =
        MutableStateFlow<NetworkResult<BaseResponse<RelationshipsResponse>>>(NetworkResult.Loading(false))
    val relationshipsResponse: StateFlow<NetworkResult<BaseResponse<RelationshipsResponse>>> = _relationshipsResponse.asStateFlow()

    fun fetchFormFields() {

    }

    /**
     * Checks the profile step in a fixed order and stops at the first gap, so each call flags only
     * one field. For example, visibility "public" with handle "" and name "" flags HANDLE only,
     * and NAME shows up only after a handle is entered. Any visibility other than "public" skips
     * the handle check entirely.
     */
    fun validateProfileCharacterForm(): Boolean {
        fieldErrors.clear()
        return when {
            visibility.isBlank() -> {
                fieldErrors[FieldError.VISIBILITY] = true; false
            }

            visibility == "public" && handle.isBlank() -> {
                fieldErrors[FieldError.HANDLE] = true; false
            }

            name.isBlank() -> {
                fieldErrors[FieldError.NAME] = true; false
            }

            age == -1 -> {
                fieldErrors[FieldError.AGE] = true; false
            }

            gender.isBlank() -> {
                fieldErrors[FieldError.GENDER] = true; false
            }

            else -> true
        }
    }

    // Reports the first invalid field as a one-shot event instead of the error map
    fun validateProfileCharacterForm1(): Boolean {
        // The map is cleared here as well, so flags left by an earlier map-based check disappear
        // even though this variant never sets any.
        fieldErrors.clear()
        return when {
            visibility.isBlank() -> {
                fieldError.value = Event(FieldError.VISIBILITY); false
            }

            visibility == "public" && handle.isBlank() -> {
                fieldError.value = Event(FieldError.HANDLE); false
            }

            name.isBlank() -> {
                fieldError.value = Event(FieldError.NAME); false
            }

            age == -1 -> {
                fieldError.value = Event(FieldError.AGE); false
            }

            gender.isBlank() -> {
                fieldError.value = Event(FieldError.GENDER); false
            }

            else -> true
        }
    }


    /**
     * Description is checked before trait. updatePersona fills both fields, so picking a persona
     * that has a backstory and a default trait normally passes this step.
     */
    fun validateDescribeCharacterForm(): Boolean {
        fieldErrors.clear()
        return when {
            description.isBlank() -> {
                fieldErrors[FieldError.DESCRIPTION] = true; false
            }

            trait.isBlank() -> {
                fieldErrors[FieldError.TRAIT] = true; false
            }

            else -> true
        }
    }

    /**
     * Unlike validateDescribeCharacterForm, this variant does not clear fieldErrors, so flags left
     * by an earlier check stay in place.
     */
    fun validateDescribeCharacterForm1(): Boolean {
        return when {
            description.isBlank() -> {
                fieldError.value = Event(FieldError.DESCRIPTION); false
            }

            trait.isBlank() -> {
                fieldError.value = Event(FieldError.TRAIT); false
            }

            else -> true
        }
    }

    /**
     * Style step, checked in this order: ethnicity, hair style, hair color, image prompt, style.
     * Only the first blank field is flagged; for example, with ethnicity set but both hair fields
     * empty, only HAIR_STYLE is marked.
     */
    fun validateStyleCharacterForm(): Boolean {
        fieldErrors.clear()
        return when {
            ethnicity.isBlank() -> {
                fieldErrors[FieldError.ETHNICITY] = true; false
            }

            hairStyle.isBlank() -> {
                fieldErrors[FieldError.HAIR_STYLE] = true; false
            }

            hairColor.isBlank() -> {
                fieldErrors[FieldError.HAIR_COLOR] = true; false
            }

            imagePrompt.isBlank() -> {
                fieldErrors[FieldError.IMAGE_PROMPT] = true; false
            }

            style.isBlank() -> {
                fieldErrors[FieldError.STYLE] = true; false
            }

            else -> true
        }
    }

    /**
     * Same order of checks as validateStyleCharacterForm. fieldErrors is left untouched and only
     * the first failing field is posted to fieldError.
     */
    fun validateStyleCharacterForm1(): Boolean {
        return when {
            ethnicity.isBlank() -> {
                fieldError.value = Event(FieldError.ETHNICITY); false
            }

            hairStyle.isBlank() -> {
                fieldError.value = Event(FieldError.HAIR_STYLE); false
            }

            hairColor.isBlank() -> {
                fieldError.value = Event(FieldError.HAIR_COLOR); false
            }

            imagePrompt.isBlank() -> {
                fieldError.value = Event(FieldError.IMAGE_PROMPT); false
            }

            style.isBlank() -> {
                fieldError.value = Event(FieldError.STYLE); false
            }

            else -> true
        }
    }

    /**
     * The voice choice is the only requirement of this step.
     */
    fun validateSound(): Boolean {
        fieldErrors.clear()
        return when {
            sound.isEmpty() -> {
                fieldErrors[FieldError.SOUND] = true; false
            }

            else -> true
        }
    }

    fun validateSound1(): Boolean {
        return when {
            sound.isEmpty() -> {
                fieldError.value = Event(FieldError.SOUND); false
            }

            else -> true
        }
    }

    // Polls the job every 15 seconds until the created character is shown
    private suspend fun pollCharacter(jobId: String) {
        // Cancelling first means a second successful submit replaces the earlier loop instead of
        // running two loops at once. jobId is then updated, so a later unlock targets the newest
        // job.
        characterJob?.cancel()
        this.jobId = jobId
        // The while condition is checked before each round, so the loop ends only after a
        // completed reply or when viewModelScope is cancelled. Loading and error results fall into
        // the empty branch and are simply retried after the delay.
        characterJob = viewModelScope.launch {
            while (!showCharacterDetails.value) {
                characterRepository.pollCharacter(jobId).collect { result ->
                    when (result) {
                        is NetworkResult.Success -> {
                            val data = result.response
                            // Only the exact status "completed" ends polling. Any other status, a
                            // null job or null data leaves the loop running for another round.
                            if (data.data?.job?.status == "completed") {
                                story.value = data.data?.result?.story
                                createdCharacter.value = data.data?.result?.character
                                // Cancelling the loop's own job from inside it only marks the job
                                // as cancelled. The assignments that follow still run because they
                                // do not suspend, and the coroutine stops at its next suspension
                                // point.
                                characterJob?.cancel()
                                characterJob = null
                                showCharacterDetails.value = true
                            }
                        }

                        else -> {

                        }
                    }
                }
                // Waits after each full collect before asking again, so the first request goes out
                // at once and later ones come about 15 s apart, plus however long each request
                // takes.
                delay(15000)
            }
        }
    }

    /**
     * Sends every form field in the order the repository expects and checks none of them here, so
     * the step validators need to pass before this is called.
     */
    fun sendCharacterFormData() {
        viewModelScope.launch {
            characterRepository.sendCharacterFormData(
                visibility,
                name,
                handle,
                age,
                gender,
                persona,
                description,
                trait,
                ethnicity,
                hairStyle,
                hairColor,
                imagePrompt,
                style,
                sound
            ).collect {
                // On success, polling starts before the result is posted, so jobId is already set
                // when an observer reacts to the result. A success that carries no jobId still
                // posts the result but starts no poll.
                if (it is NetworkResult.Success) {
                    it.response.data?.jobId?.let { it1 -> pollCharacter(it1) }
                }
                _characterFormResponse.value = Event(it)
            }
        }
    }

    /**
     * Pays for the created character's job; onUnlocked gets the new balance once the chat with it is open.
     */
    fun unlockCharacter(onUnlocked: (BalanceResponse?) -> Unit) {
        viewModelScope.launch {
            // Uses the stored jobId from the last poll. Loading and failure results are dropped,
            // so onUnlocked runs only on success, and the data it receives may be null.
            characterRepository.unlockCharacter(jobId).collect {
                if (it is NetworkResult.Success) onUnlocked(it.response.data)
            }
        }
    }

    /**
     * Replaced in place on each successful fetch so that Compose readers of the list update. A
     * failed fetch leaves the previous contents.
     */
    var userCharacters = mutableStateListOf<Relationship>()

    /**
     * A success whose relationship list is null empties userCharacters. Every emission, success or
     * not, is then published to relationshipsResponse after the list has been updated.
     */
    fun getGeneratedCharacters() {
        viewModelScope.launch {
            characterRepository.getGeneratedCharacters().collect {
                if (it is NetworkResult.Success) {
                    userCharacters.clear()
                    userCharacters.addAll(it.response?.data?.relationShips ?: listOf())
                }
                _relationshipsResponse.value = it
            }
        }
    }

    /**
     * Starts as an Event wrapping null rather than null itself, which means no field error yet.
     * The validators ending in 1 replace it with the first failing field.
     */
    val fieldError = mutableStateOf<Event<FieldError?>?>(Event(null))

    /**
     * Cache of personas keyed by Persona.id. It holds the user's edits to backstory and trait, and
     * its entries are the same objects passed to updatePersona, which the update methods change in
     * place.
     */
    val userPersonas = mutableStateMapOf<String, Persona>()

    /**
     * Returns the cached entry for the selected persona id. The result is null when no persona has
     * been chosen or when updatePersona never stored that id.
     */
    fun getSelectedPersona(personas: List<Persona>): Persona? {
        return userPersonas[persona]
    }

    /**
     * Builds the built-in option lists fresh on each call. Each persona's defaultTraitId matches
     * an id in traits, and updatePersona copies that id into trait; for example, "Have fun"
     * preselects "Witty & Funny".
     */
    fun getDefaultMaleConfig(): Character {

        val personas = listOf(
            Persona(
                id = "Talk about life",
                title = "Talk about life",
                imageUrl = "https://media.example/1.png",
                backstory = "I’m looking for someone I can really open up to—someone who’s easy to talk to, thoughtful, and not afraid to go deep. I want to share my thoughts, questions, and stories without feeling judged or rushed.",
                defaultTraitId = "Wise & Thoughtful"
            ),
            Persona(
                id = "Share emotions",
                title = "Share emotions",
                imageUrl = "https://media.example/2.png",
                backstory = "Sometimes I just need someone who listens—really listens. Someone who can be calm and comforting when I’m overwhelmed, and who makes me feel like it’s okay to feel things without always needing to fix them.",
                defaultTraitId = "Kind & Nurturing"
            ),
            Persona(
                id = "Learn new things",
                title = "Learn new things",
                imageUrl = "https://media.example/5.png",
                backstory = "I love conversations that make me think or teach me something new. I’m hoping for someone curious, open-minded, and good at explaining things in a way that’s fun, not heavy.",
                defaultTraitId = "Cheerful & Optimistic"
            ),
            Persona(
                id = "Roleplay stories",
                title = "Roleplay stories",
                imageUrl = "https://media.example/4.png",
                backstory = "I want someone with a big imagination—someone who’s into creating stories, playing out different characters, and jumping into wild or romantic scenarios. I love getting lost in a world that feels just ours.",
                defaultTraitId = "Playful & Flirty"
            ),
            Persona(
                id = "Explore AI",
                title = "Explore AI",
                imageUrl = "https://media.example/6.png",
                backstory = "I’m here to test the limits. I want someone smart, clever, and just a little unpredictable—someone who can surprise me and keep me wondering what they’ll say next.",
                defaultTraitId = "Kind & Nurturing"
            ),
            Persona(
                id = "Have fun",
                title = "Have fun",
                imageUrl = "https://media.example/3.png",
                backstory = "I just want to have a good time. I’m looking for someone who’s light-hearted, witty, and fun to talk to—someone who can joke around, keep things casual, and brighten up a boring moment.",
                defaultTraitId = "Witty & Funny"
            )
        )

        val styles = listOf(
            CharacterOption(
                id = "anime",
                imageUrl = "https://media.example/7.png",
                "CG"
            ),
            CharacterOption(
                id = "realistic",
                imageUrl = "https://media.example/8.png",
                "3D"
            )
        )

        // In these lists the id and the label carry the same text, with "Other" as the last
        // choice.
        val hairColors = listOf(
            CharacterOption("Black", label = "Black"),
            CharacterOption("Brown", label = "Brown"),
            CharacterOption("Burgundy", label = "Burgundy"),
            CharacterOption("Red", label = "Red"),
            CharacterOption("Blonde", label = "Blonde"),
            CharacterOption("Grey", label = "Grey"),
            CharacterOption("White", label = "White"),
            CharacterOption("Blue", label = "Blue"),
            CharacterOption("Purple", label = "Purple"),
            CharacterOption("Pink", label = "Pink"),
            CharacterOption("Other", label = "Other")
        )

        val hairStyles = listOf(
            CharacterOption("Short and neat", label = "Short and neat"),
            CharacterOption("Short and messy", label = "Short and messy"),
            CharacterOption("Medium and straight", label = "Medium and straight"),
            CharacterOption("Medium and wavy", label = "Medium and wavy"),
            CharacterOption("Medium and curly", label = "Medium and curly"),
            CharacterOption("Long and straight", label = "Long and straight"),
            CharacterOption("Long and wavy", label = "Long and wavy"),
            CharacterOption("Long and curly", label = "Long and curly"),
            CharacterOption("Ponytail", label = "Ponytail"),
            CharacterOption("Bun", label = "Bun"),
            CharacterOption("Other", label = "Other")
        )

        // For voice options, imageUrl holds an audio file rather than an image. The ids carry a
        // male prefix, while the labels are the same ones the female list uses.
        val voices = listOf(
            CharacterOption(
                id = "male_indian_cheerful",
                imageUrl = "https://media.example/male_indian_cheerful.mp3",
                label = "Indian (Cheerful)"
            ),
            CharacterOption(
                id = "male_indian_neutral",
                imageUrl = "https://media.example/male_indian_neutral.mp3",
                label = "Indian (Neutral)"
            ),
            CharacterOption(
                id = "male_indian_warm",
                imageUrl = "https://media.example/male_indian_warm.mp3",
                label = "Indian (Warm)"
            ),
            CharacterOption(
                id = "male_american_cheerful",
                imageUrl = "https://media.example/male_american_cheerful.mp3",
                label = "American (Cheerful)"
            ),
            CharacterOption(
                id = "male_american_neutral",
                imageUrl = "https://media.example/male_american_neutral.mp3",
                label = "American (Neutral)"
            ),
            CharacterOption(
                id = "male_american_warm",
                imageUrl = "https://media.example/male_american_warm.mp3",
                label = "American (Warm)"
            )
        )

        val traits = listOf<CharacterOption>(
            CharacterOption("Cheerful & Optimistic", label = "Cheerful & Optimistic"),
            CharacterOption("Witty & Funny", label = "Witty & Funny"),
            CharacterOption("Playful & Flirty", label = "Playful & Flirty"),
            CharacterOption("Kind & Nurturing", label = "Kind & Nurturing"),
            CharacterOption("Romantic & Dreamy", label = "Romantic & Dreamy"),
            CharacterOption("Wise & Thoughtful", label = "Wise & Thoughtful"),
        )

        val ethnicities = listOf(
            CharacterOption("Indian (Fair)", label = "Indian (Fair)"),
            CharacterOption("Indian (Wheatish)", label = "Indian (Wheatish)"),
            CharacterOption("Indian (Dusky)", label = "Indian (Dusky)"),
            CharacterOption("American (Fair)", label = "American (Fair)"),
            CharacterOption("Korean (Fair)", label = "Korean (Fair)"),
            CharacterOption("Other", label = "Other")
        )

        // All seven lists go into a single Character config that the caller receives.
        return Character(
            personas = personas,
            styles = styles,
            ethnicity = ethnicities,
            hairColor = hairColors,
            hairStyle = hairStyles,
            voice = voices,
            traits = traits
        )
    }


    /**
     * Uses the same persona, hair, trait and ethnicity lists as getDefaultMaleConfig. Only the
     * style images and the voice ids and audio files differ.
     */
    fun getDefaultFeMaleConfig(): Character {

        val personas = listOf(
            Persona(
                id = "Talk about life",
                title = "Talk about life",
                imageUrl = "https://media.example/1.png",
                backstory = "I’m looking for someone I can really open up to—someone who’s easy to talk to, thoughtful, and not afraid to go deep. I want to share my thoughts, questions, and stories without feeling judged or rushed.",
                defaultTraitId = "Wise & Thoughtful"
            ),
            Persona(
                id = "Share emotions",
                title = "Share emotions",
                imageUrl = "https://media.example/2.png",
                backstory = "Sometimes I just need someone who listens—really listens. Someone who can be calm and comforting when I’m overwhelmed, and who makes me feel like it’s okay to feel things without always needing to fix them.",
                defaultTraitId = "Kind & Nurturing"
            ),
            Persona(
                id = "Learn new things",
                title = "Learn new things",
                imageUrl = "https://media.example/5.png",
                backstory = "I love conversations that make me think or teach me something new. I’m hoping for someone curious, open-minded, and good at explaining things in a way that’s fun, not heavy.",
                defaultTraitId = "Cheerful & Optimistic"
            ),
            Persona(
                id = "Roleplay stories",
                title = "Roleplay stories",
                imageUrl = "https://media.example/4.png",
                backstory = "I want someone with a big imagination—someone who’s into creating stories, playing out different characters, and jumping into wild or romantic scenarios. I love getting lost in a world that feels just ours.",
                defaultTraitId = "Playful & Flirty"
            ),
            Persona(
                id = "Explore AI",
                title = "Explore AI",
                imageUrl = "https://media.example/6.png",
                backstory = "I’m here to test the limits. I want someone smart, clever, and just a little unpredictable—someone who can surprise me and keep me wondering what they’ll say next.",
                defaultTraitId = "Kind & Nurturing"
            ),
            Persona(
                id = "Have fun",
                title = "Have fun",
                imageUrl = "https://media.example/3.png",
                backstory = "I just want to have a good time. I’m looking for someone who’s light-hearted, witty, and fun to talk to—someone who can joke around, keep things casual, and brighten up a boring moment.",
                defaultTraitId = "Witty & Funny"
            )
        )

        val styles = listOf(
            CharacterOption(
                id = "anime",
                imageUrl = "https://media.example/9.png",
                "CG"
            ),
            CharacterOption(
                id = "realistic",
                imageUrl = "https://media.example/10.png",
                "3D"
            )
        )

        val hairColors = listOf(
            CharacterOption("Black", label = "Black"),
            CharacterOption("Brown", label = "Brown"),
            CharacterOption("Burgundy", label = "Burgundy"),
            CharacterOption("Red", label = "Red"),
            CharacterOption("Blonde", label = "Blonde"),
            CharacterOption("Grey", label = "Grey"),
            CharacterOption("White", label = "White"),
            CharacterOption("Blue", label = "Blue"),
            CharacterOption("Purple", label = "Purple"),
            CharacterOption("Pink", label = "Pink"),
            CharacterOption("Other", label = "Other")
        )

        val hairStyles = listOf(
            CharacterOption("Short and neat", label = "Short and neat"),
            CharacterOption("Short and messy", label = "Short and messy"),
            CharacterOption("Medium and straight", label = "Medium and straight"),
            CharacterOption("Medium and wavy", label = "Medium and wavy"),
            CharacterOption("Medium and curly", label = "Medium and curly"),
            CharacterOption("Long and straight", label = "Long and straight"),
            CharacterOption("Long and wavy", label = "Long and wavy"),
            CharacterOption("Long and curly", label = "Long and curly"),
            CharacterOption("Ponytail", label = "Ponytail"),
            CharacterOption("Bun", label = "Bun"),
            CharacterOption("Other", label = "Other")
        )

        val voices = listOf(
            CharacterOption(
                id = "female_indian_cheerful",
                imageUrl = "https://media.example/female_indian_cheerful.mp3",
                label = "Indian (Cheerful)"
            ),
            CharacterOption(
                id = "female_indian_neutral",
                imageUrl = "https://media.example/female_indian_neutral.mp3",
                label = "Indian (Neutral)"
            ),
            CharacterOption(
                id = "female_indian_warm",
                imageUrl = "https://media.example/female_indian_warm.mp3",
                label = "Indian (Warm)"
            ),
            CharacterOption(
                id = "female_american_cheerful",
                imageUrl = "https://media.example/female_american_cheerful.mp3",
                label = "American (Cheerful)"
            ),
            CharacterOption(
                id = "female_american_neutral",
                imageUrl = "https://media.example/female_american_neutral.mp3",
                label = "American (Neutral)"
            ),
            CharacterOption(
                id = "female_american_warm",
                imageUrl = "https://media.example/female_american_warm.mp3",
                label = "American (Warm)"
            )
        )

        val traits = listOf<CharacterOption>(
            CharacterOption("Cheerful & Optimistic", label = "Cheerful & Optimistic"),
            CharacterOption("Witty & Funny", label = "Witty & Funny"),
            CharacterOption("Playful & Flirty", label = "Playful & Flirty"),
            CharacterOption("Kind & Nurturing", label = "Kind & Nurturing"),
            CharacterOption("Romantic & Dreamy", label = "Romantic & Dreamy"),
            CharacterOption("Wise & Thoughtful", label = "Wise & Thoughtful"),
        )

        val ethnicities = listOf(
            CharacterOption("Indian (Fair)", label = "Indian (Fair)"),
            CharacterOption("Indian (Wheatish)", label = "Indian (Wheatish)"),
            CharacterOption("Indian (Dusky)", label = "Indian (Dusky)"),
            CharacterOption("American (Fair)", label = "American (Fair)"),
            CharacterOption("Korean (Fair)", label = "Korean (Fair)"),
            CharacterOption("Other", label = "Other")
        )

        return Character(
            personas = personas,
            styles = styles,
            ethnicity = ethnicities,
            hairColor = hairColors,
            hairStyle = hairStyles,
            voice = voices,
            traits = traits
        )
    }


    /**
     * Selects a persona and loads its backstory and trait into the form. The id "None" is handled
     * specially. When nothing is cached yet, the text typed so far is kept by copying description
     * and trait into that persona. When "None" is already cached, its saved edits are copied onto
     * the incoming object. Any other id uses the incoming object's own values, and those then
     * replace description and trait.
     */
    fun updatePersona(persona: Persona) {
        this.persona = persona.id

        if (userPersonas.isEmpty() && persona.id == "None") {
            persona.backstory = this.description
            persona.defaultTraitId = this.trait
        } else if (userPersonas.containsKey("None") && persona.id == "None") {
            val existing = userPersonas["None"]
            if (existing != null) {
                persona.defaultTraitId = existing.defaultTraitId
                persona.backstory = existing.backstory ?: ""
            }
        }

        // Null fields become empty strings here, which the describe validators treat as missing.
        this.trait = persona.defaultTraitId ?: ""
        this.description = persona.backstory ?: ""
        // Stores the incoming object under its id, replacing whatever was cached there before, so
        // later edits through updatePersonaDescription and updateTrait change this object.
        userPersonas[persona.id] = persona

        // Clears only the describe-step flags, and only when both fields ended up non-empty. A
        // persona missing either one leaves any earlier flags as they were.
        if (this.description.isNotEmpty() && this.trait.isNotEmpty()) {
            fieldErrors[FieldError.DESCRIPTION] = false
            fieldErrors[FieldError.TRAIT] = false
        }
    }

    /**
     * Writes through to the cached persona, so getSelectedPersona and a later "None" selection see
     * the edit. A null value becomes "" in the form but is stored as null in the cache. With no
     * persona selected, only the form field changes.
     */
    fun updatePersonaDescription(description: String?) {
        this.description = description ?: ""
        val currentId = this.persona.takeIf { it.isNotBlank() } ?: return
        userPersonas[currentId]?.let { persona ->
            persona.backstory = description
            userPersonas[this.persona] = persona
        }
    }

    /**
     * Works the same way as updatePersonaDescription, except that a null trait is stored as "" in
     * both the form and the cached persona.
     */
    fun updateTrait(traitId: String?) {
        this.trait = traitId ?: ""
        val currentId = this.persona.takeIf { it.isNotBlank() } ?: return
        userPersonas[currentId]?.let { persona ->
            persona.defaultTraitId = traitId ?: ""
            userPersonas[this.persona] = persona
        }
    }

}
